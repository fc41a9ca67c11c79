/*
 * Turns the Bluetooth adapter on and off, bonds paired devices, starts discovery, and turns on
 * Bluetooth PAN tethering through reflection. Each operation first gets the adapter from
 * getAdapter. From API 26, enable and disable play the user's chosen feedback through
 * NotificationPlayer. If the tethering preference is set, enable calls enableTethering after a
 * fixed pause. enableTethering stores the PAN object it builds reflectively in the static field
 * instance, and BTPanServiceListener reads that field when the profile connects.
 */
package it.mf.android.autobluetooth.utils;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Set;

public class BluetoothUtil {
    /**
     * Holds the PAN object created by enableTethering. The listener invokes the reflected methods
     * on it, and each enableTethering call replaces it.
     */
    protected static Object instance = null;

    /**
     * A missing adapter returns false, so callers treat it the same as Bluetooth being off.
     */
    public static boolean isEnabled(Context context){
        BluetoothAdapter ba = BluetoothUtil.getAdapter(context);
        return ba != null ? ba.isEnabled() : false;
    }

    public static void enable(Context context){
        BluetoothAdapter ba = BluetoothUtil.getAdapter(context);
        if(ba != null){

            // Only acts when the adapter is off. The sound and tethering steps run only after a
            // real enable request.
            if(!ba.isEnabled()){
                // this in the api call is asynch
                ba.enable();
                // The feedback is only played from API 26 upward; on older versions enabling is
                // silent.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    NotificationPlayer.invokePlayNotification(context, "preference_sound_when_bt_is_enabled");

                if(Preferences.getBoolean(context, "preferences_bluetooth_enable_tethering", false) ){
                    // wait a while for the bluetooth to be enabled
                    try{
                        // ba.enable() returns before the adapter is on, so this sleeps for 2
                        // seconds on the calling thread before the PAN profile is requested. An
                        // interrupt only ends the wait early.
                        Thread.sleep(2000);
                    }catch(Exception e){
                    }
                    enableTethering(context);
                }
            }else{
                ABTLog.i("Bluetooth is already enabled, skipping..");
            }
        }else{
            ABTLog.i("Cannot enable bluetooth since a suitable adapter has not been found");
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public static void bondDevices(Context context){
        try{
            BluetoothAdapter ba = BluetoothUtil.getAdapter(context);

            ABTLog.i("Bonding to devices");

            // createBond is only called from API 19; on older versions this method only logs. The
            // loop visits every device already in the bonded set and calls createBond on each.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                Set<BluetoothDevice> devices = ba.getBondedDevices();
                for(BluetoothDevice device : devices){
                    ABTLog.i("Creating bond for device " + device.getName());
                    device.createBond();
                }
            }
        }catch(Exception e){
            ABTLog.notifyException("BluetoothUtil:bondDevices", e);
        }
    }

    public static void disable(Context context){
        ABTLog.i("Disabling bluetooth");

        BluetoothAdapter ba = BluetoothUtil.getAdapter(context);
        if(ba != null){

            if(ba.isEnabled()){
                // this in the api call is asynch
                if(ba.isDiscovering())
                    ba.cancelDiscovery();

                // disable() only starts the shutdown. A false result is logged and the method
                // carries on, still playing the disable feedback.
                boolean result = ba.disable();
                if (result) {
                    ABTLog.i("Immediately turning off bluetooth");
                } else {
                    ABTLog.i("Found a problem turning off bluetooth. Result may be unexpected");
                }
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    NotificationPlayer.invokePlayNotification(context, "preference_sound_when_bt_is_disabled");
            } else {
                ABTLog.i("Bluetooth is already disabled.");
            }
        }else{
            ABTLog.i("Cannot disable bluetooth since a suitable adapter has not been found");
        }
    }

    /**
     * Reads the stored bluetooth_connected flag instead of asking the adapter, so the answer is
     * only as current as the last write to that preference.
     */
    public static boolean isConnected(Context context){

        return Preferences.getBoolean(context, "bluetooth_connected");
    }

    /**
     * Uses isEnabled, so a missing adapter counts as off and leads to enable, which then only
     * logs.
     */
    public static void toggleStatus(Context context) {
        if(isEnabled(context)){
            disable(context);
        }else{
            enable(context);
        }
    }

    public static BluetoothAdapter getAdapter(Context context){
        BluetoothAdapter ba;
        // From API 18 the adapter comes from BluetoothManager. If that gives null, the deprecated
        // default adapter is tried, and an exception there leaves the result null. Callers must
        // handle a null return.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2){
            BluetoothManager btManager =
                    (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            ba = btManager.getAdapter();
            if(ba == null){
                // fallback to the deprecated default adapter lookup
                try {
                    ABTLog.i("Cannot find a Bluetooth adapter, trying the deprecated way");
                    ba = BluetoothAdapter.getDefaultAdapter();
                }catch(Exception e){
                    ABTLog.notifyException("BluetoothUtil::getAdapter got an exception trying to retrieve adapter throught the old way.", e);
                    ba = null;
                }
            }
        }else{
            ba = BluetoothAdapter.getDefaultAdapter();
        }
        return ba;
    }

    public static void enableTethering(Context context){
        ABTLog.i("Enabling tethering");
        // BluetoothPan is reached only through reflection. A ClassNotFoundException or any other
        // reflection failure is logged, and tethering is not turned on.
        String sClassName = "android.bluetooth.BluetoothPan";
        try{
            Class<?> classBluetoothPan = Class.forName(sClassName);

            // The constructor takes a Context and a ServiceListener. The listener is handed the
            // two reflected Method objects so it can turn tethering on once the profile connects.
            Constructor<?> ctor = classBluetoothPan.getDeclaredConstructor(Context.class, BluetoothProfile.ServiceListener.class);
            ctor.setAccessible(true);
            Class[] paramSet= new Class[1];
            paramSet[0]=boolean.class;

            Method  setTetheringOn = classBluetoothPan.getDeclaredMethod("setBluetoothTethering", paramSet);
            Method isTetheringOn = classBluetoothPan.getDeclaredMethod("isTetheringOn");

            // The application context is passed to both the PAN object and the listener.
            instance = ctor.newInstance(context.getApplicationContext(), new BTPanServiceListener(context.getApplicationContext(), setTetheringOn, isTetheringOn));
        }catch(ClassNotFoundException e){
            ABTLog.notifyException("Error in BluetoothUtil:enableTethering", e);
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
            ABTLog.notifyException("Error in BluetoothUtil:enableTethering", e);
        }
    }

    public static class BTPanServiceListener implements BluetoothProfile.ServiceListener{

        private final Context context;
        private final Method setTetheringOn;
        private final Method isTetheringOn;

        public BTPanServiceListener(Context context, Method setTetheringOn, Method isTetheringOn) {
            this.context = context;
            this.setTetheringOn = setTetheringOn;
            this.isTetheringOn = isTetheringOn;
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            try {
                // setBluetoothTethering(true) is invoked on the stored instance, then
                // isTetheringOn is read back. Only a true result shows the toast, and any failure
                // is logged.
                if (this.setTetheringOn != null) {
                    this.setTetheringOn.invoke(instance, true);
                }

                if (this.isTetheringOn != null) {
                    boolean b = (Boolean) this.isTetheringOn.invoke(instance);
                    if(b){
                        // Bluetooth thetering enabled
                        Toast.makeText(context.getApplicationContext(), "BT Tethering is on", Toast.LENGTH_LONG ).show();
                    }
                }
            } catch (Exception e) {
                ABTLog.notifyException("BluetoothUtil:onServiceConnected", e);
            }
        }

        // When the profile has disconnected.
        @Override
        public void onServiceDisconnected(int profile) {
        }
    }

    /**
     * Discovery only starts when none is running. A null adapter throws inside the try, and the
     * exception is logged.
     */
    public static void startScan(Context context)  {

        try {
            BluetoothAdapter ba = BluetoothUtil.getAdapter(context);

            ABTLog.i("Starting bluetooth discovery");

            if( !ba.isDiscovering())
                ba.startDiscovery();
            else
                ABTLog.i("Bluetooth discovery skipped. A task is already running.");

        } catch (Exception e) {
            ABTLog.notifyException("BluetoothUtil:startScan", e);
        }
    }
}
