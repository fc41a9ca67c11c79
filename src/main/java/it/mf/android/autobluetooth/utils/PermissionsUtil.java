/*
 * Checks a fixed list of location, phone, storage, Bluetooth and activity-recognition permissions
 * and returns the ones not granted, in list order.
 */
package it.mf.android.autobluetooth.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtil {
    public static List<String> getMissingPermissions(Context context){

        List<String> missingPermissions = new ArrayList<>();

        // If any check throws, the error is logged and the method returns whatever it collected
        // before the failure, which may be an empty list.
        try{

            List<String> permissionList = new ArrayList<>();
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionList.add(Manifest.permission.BLUETOOTH);
            permissionList.add(Manifest.permission.BLUETOOTH_ADMIN);
            permissionList.add("com.google.android.gms.permission.ACTIVITY_RECOGNITION");

            for(String i : permissionList){

                // r is true when the permission is missing; the log prints its negation as the
                // granted state.
                boolean r = (ActivityCompat.checkSelfPermission(context, i) != PackageManager.PERMISSION_GRANTED );
                ABTLog.i("Checking permission " + i + " Granted " + (!r));
                if(r)
                    missingPermissions.add(i);
            }
        }catch(Throwable t){
            t.printStackTrace();
            ABTLog.i("Cannot check permission state");
        }

        return missingPermissions;
    }
}
