/*
 * Turns Bluetooth on when the device is already connected to a Wi-Fi network that the app has
 * saved and planned for today. It reads the current BSSID and SSID, looks the network up by BSSID,
 * and calls BluetoothUtil.enable on a match; any exception is only printed.
 */
package it.mf.android.autobluetooth.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import it.mf.android.autobluetooth.data.WiFi;

public class WifiUtil {

    public static void startWifiIfAlreadyConnected(Context context){

        try{
            WifiManager man = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            WifiInfo connInfo = man.getConnectionInfo();
            String bssid = connInfo.getBSSID();
            String ssid = connInfo.getSSID();

            // Without an active connection the BSSID can be null, and then nothing happens. The
            // SSID is only checked for null and is not used in the lookup.
            if(bssid != null && ssid != null){
                WiFi wifi = WiFi.isAvailable(
                        context,
                        bssid);

                if(wifi != null && wifi.isPlannedForToday()){
                    BluetoothUtil.enable(context);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
