/*
 * Applies WiFi rules when the WiFi network connects or disconnects, as long as timers are enabled.
 * On connection, the current BSSID is saved as last_known_network and used to look up a rule. On
 * disconnection the lost network can no longer be read, so the saved BSSID is used instead. A
 * matching rule planned for today acts only when the event matches its whenConnects setting. It
 * then either marks the rule as triggered or clears the WiFi trigger, depending on doEnable.
 */
package it.mf.android.autobluetooth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.data.WiFi;
import it.mf.android.autobluetooth.utils.ABTLog;
import it.mf.android.autobluetooth.utils.Preferences;

/**
 * Receiver that gets called when WiFi status changes.
 *
 *
 */
public class NetworkStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Preferences.getBoolean(context, "preference_timers_active", true)) {
            // Intents without network info, and states other than CONNECTED and DISCONNECTED (such
            // as CONNECTING), are ignored.
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

            if (networkInfo != null) {
                NetworkInfo.State networkState = networkInfo.getState();
                ABTLog.i("Wifi state " + networkState);
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                if (networkState == NetworkInfo.State.CONNECTED) {
                    if (wifiInfo != null) {
                        ABTLog.i("Wifi network information " + wifiInfo.getBSSID() + " " + wifiInfo.getSSID());
                        String BSSID = wifiInfo.getBSSID();
                        // A null BSSID skips both the saved-value update and the rule lookup, so
                        // the last known network stays as it was.
                        if (BSSID != null) {
                            // update last known network so that we can use it
                            // once we lose the connection and we can't get the network information
                            Preferences.setStringPreference(context, "last_known_network", BSSID);
                            this.apply(context, networkState, BSSID);
                        }
                    }
                } else if (networkState == NetworkInfo.State.DISCONNECTED) {
                    this.onDisconnectedNetwork(context, networkState);
                }
            }
        }
    }

    private void onDisconnectedNetwork(Context context, NetworkInfo.State networkState) {
        String lastKnownBSSID = Preferences.getStringPreference(context, "last_known_network", "");
        this.apply(context, networkState, lastKnownBSSID);
    }

    /**
     * Example: a rule with whenConnects false and doEnable true is triggered by a DISCONNECTED
     * event for its network and ignores CONNECTED events. With doEnable false, the same
     * DISCONNECTED event clears the WiFi trigger instead.
     */
    protected void apply(Context context, NetworkInfo.State networkState, String BSSID) {
        WiFi wifi = WiFi.isAvailable(context, BSSID, networkState);
        if (wifi != null && wifi.isPlannedForToday()) {
            NetworkInfo.State expectedState;
            if (wifi.whenConnects) {
                expectedState = NetworkInfo.State.CONNECTED;
            } else {
                expectedState = NetworkInfo.State.DISCONNECTED;
            }
            if (networkState == expectedState) {
                if (wifi.doEnable) {
                    Triggered.setTriggered(context, wifi);
                } else {
                    Triggered.removeWifi(context);
                }
            }
        }
    }
}
