/*
 * Reacts to Bluetooth adapter state broadcasts, logging every state by name. When the adapter
 * reaches ON, a scan is started through BluetoothUtil. On Android versions before O, the sound
 * configured for enabling or disabling is also played through NotificationPlayer, for ON and OFF
 * respectively. Intermediate states such as TURNING ON are logged and cause no other action.
 */
package it.mf.android.autobluetooth.receivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.utils.ABTLog;
import it.mf.android.autobluetooth.utils.BluetoothUtil;
import it.mf.android.autobluetooth.utils.NotificationPlayer;
import it.mf.android.autobluetooth.utils.Preferences;
import it.mf.android.autobluetooth.utils.TimedTriggersUtil;

import org.joda.time.ReadableInstant;

public class BTStateChange extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Integer.MIN_VALUE is the fallback when the extra is missing. It matches neither ON nor
        // OFF, so such an intent is logged as UNKNOWN and otherwise ignored.
        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
        ABTLog.i("Bluetooth state changed to "+this.getStateAsHumanUnderstandableString(state));
        if (state == BluetoothAdapter.STATE_ON) {
            // The sound is skipped from Android O onward, while the scan below still starts on
            // every version.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                NotificationPlayer.invokePlayNotification(context,
                        "preference_sound_when_bt_is_enabled"
                );
            }
            BluetoothUtil.startScan(context);
        }

        if (state == BluetoothAdapter.STATE_OFF) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                NotificationPlayer.invokePlayNotification(context,
                        "preference_sound_when_bt_is_disabled"
                );
            }
        }
    }

    /**
     * Turns a BluetoothAdapter state constant into a log label. Connection-state constants are
     * covered too, and any value outside the listed constants, including the missing-extra
     * fallback, becomes UNKNOWN.
     */
    private String getStateAsHumanUnderstandableString(int state) {
        String state_name = "";
        switch (state) {
            case BluetoothAdapter.STATE_OFF:
                state_name = "OFF";
                break;
            case BluetoothAdapter.STATE_ON:
                state_name = "ON";
                break;
            case BluetoothAdapter.STATE_CONNECTING:
                state_name = "CONNECTING";
                break;
            case BluetoothAdapter.STATE_CONNECTED:
                state_name = "CONNECTED";
                break;
            case BluetoothAdapter.STATE_DISCONNECTING:
                state_name = "DISCONNECTING";
                break;
            case BluetoothAdapter.STATE_DISCONNECTED:
                state_name = "DISCONNECTED";
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                state_name = "TURNING OFF";
                break;
            case BluetoothAdapter.STATE_TURNING_ON:
                state_name = "TURNING ON";
                break;
            default:
                state_name = "UNKNOWN";
                break;
        }
        return state_name;
    }

    private void manageConnection(Context context) {
        Preferences.setBoolean(context, "bluetooth_connected", true);
        NotificationPlayer.invokePlayNotification(
                context,
                "preference_sound_when_device_connected"
        );
        ABTLog.i("Connected to device");
    }

    protected void manageDisconnection(Context context) {
        Preferences.setBoolean(context, "bluetooth_connected", false);
        NotificationPlayer.invokePlayNotification(
                context,
                "preference_sound_when_device_disconnected"
        );
        ABTLog.i("Disconnected from device");

        if (!Triggered.hasTriggers(context) && Preferences.getBoolean(context, "bluetooth_left_on")) {
            int interval = Preferences.getInteger(context, "preferences_bluetooth_reconnect_time");
            if (interval > 0) {
                ReadableInstant after = TimedTriggersUtil.getMomentFromNow(
                        0,
                        interval
                );
                TimedTriggersUtil.registerIntent(
                        context,
                        after.getMillis(),
                        TimedTriggersUtil.getPendingIntent(
                                context,
                                "it.mf.android.autobluetooth.receivers.TimedBTShutdownReceiver",
                                TimedBTShutdownReceiver.class,
                                null
                        )
                );
                ABTLog.i("Planned Timed shutdown at" + after);
            } else {
                ABTLog.i("Immediately disabling bluetooth. Wait interval is set to 0.");
                BluetoothUtil.disable(context);
            }
        }
    }
}
