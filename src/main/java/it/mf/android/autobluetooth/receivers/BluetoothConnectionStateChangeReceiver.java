/*
 * Tracks device connections over Bluetooth from ACL broadcasts and from headset profile changes. A
 * connection sets the bluetooth_connected preference and plays the connect sound. A disconnection
 * clears that preference and plays the disconnect sound. If no trigger is active and the
 * bluetooth_left_on preference is set, it also schedules TimedBTShutdownReceiver after the
 * configured reconnect interval.
 */
package it.mf.android.autobluetooth.receivers;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.utils.ABTLog;
import it.mf.android.autobluetooth.utils.NotificationPlayer;
import it.mf.android.autobluetooth.utils.Preferences;
import it.mf.android.autobluetooth.utils.TimedTriggersUtil;

import org.joda.time.ReadableInstant;

public class BluetoothConnectionStateChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            ABTLog.i("Bluetooth state changed to " + getLogStatusString(action));
            try {
                switch (action) {
                    case BluetoothDevice.ACTION_ACL_CONNECTED:
                        manageConnection(context);
                        break;
                    case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                        manageDisconnection(context);
                        break;
                    case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                        // -1 is the fallback for a missing extra. Like the intermediate CONNECTING
                        // and DISCONNECTING states, it matches neither check and changes nothing.
                        int headsetState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                        if (headsetState == BluetoothProfile.STATE_CONNECTED) {
                            manageConnection(context);
                        } else if (headsetState == BluetoothProfile.STATE_DISCONNECTED) {
                            manageDisconnection(context);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                // Exceptions from the handlers are written with ABTLog.i and not passed to
                // ABTLog.notifyException.
                ABTLog.i("An error occurred while reacting to bluetooth state change");
            }
        }

        private void manageConnection(Context context) {
            Preferences.setBoolean(context, "bluetooth_connected", true);
            NotificationPlayer.invokePlayNotification(
                    context,
                    "preference_sound_when_device_connected"
            );
            ABTLog.i("Connected to device");
        }

        /**
         * Gives a log label for the two ACL actions; the headset action and any other action log
         * as UNKNOWN.
         */
        protected String getLogStatusString(String action) {
            String string_status = "UNKNOWN";
            switch (action) {
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    string_status = "disconnected";
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    string_status = "connected";
                    break;
            }
            return string_status;
        }

        protected void manageDisconnection(Context context) {
            Preferences.setBoolean(context, "bluetooth_connected", false);
            NotificationPlayer.invokePlayNotification(
                    context,
                    "preference_sound_when_device_disconnected"
            );
            ABTLog.i("Disconnected from device");

            // Disconnecting while any trigger is active plans nothing; a shutdown is planned only
            // when Triggered reports no triggers and the bluetooth_left_on flag is set.
            if (!Triggered.hasTriggers(context) && Preferences.getBoolean(context, "bluetooth_left_on")) {
                int interval = Preferences.getInteger(context, "preferences_bluetooth_reconnect_time");
                // An interval of zero still goes through the alarm path and schedules the shutdown
                // for the current moment. A negative value plans nothing.
                if (interval >= 0) {
                    ReadableInstant after = TimedTriggersUtil.getMomentFromNow(
                            0,
                            interval
                    );
                    // null is passed where other callers pass a Timer, so the shutdown alarm is
                    // not tied to any rule.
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
                    ABTLog.i("Planned Timed shutdown at " + after);
                }
            }
        }
    }
