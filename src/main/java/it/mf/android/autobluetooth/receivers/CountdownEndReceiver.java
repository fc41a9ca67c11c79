/*
 * Ends a running countdown when its broadcast arrives. It removes the countdown trigger, asks the
 * UI bus to refresh, and then clears the running flag. Errors are reported through
 * ABTLog.notifyException.
 */
package it.mf.android.autobluetooth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.mf.android.autobluetooth.data.Countdown;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.utils.ABTLog;

/**
 * receiver that finishes a countdown when executed
 *
 *
 */
public class CountdownEndReceiver extends BroadcastReceiver {

    public static final String INTENT = "it.mf.android.autobluetooth.receivers.CountdownEndReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Because the flag is cleared last, a late or repeated broadcast finds it already
            // false and does nothing.
            if (Countdown.isRunning(context)) {
                ABTLog.i("END OF COUNTDOWN");
                Triggered.removeCountdown(context);
                // The refresh is requested after the trigger is removed, so the UI reads the
                // updated state.
                Bus.askRefresh();
                Countdown.setRunning(context, false);
            }
        } catch (Exception e) {
            ABTLog.notifyException("Error in CountdownEndReceiver:onReceive", e);
        }
    }

}
