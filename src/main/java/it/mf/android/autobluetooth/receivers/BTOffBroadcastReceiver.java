package it.mf.android.autobluetooth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.mf.android.autobluetooth.data.NFC;
import it.mf.android.autobluetooth.data.Timer;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.utils.ABTLog;

/**
 * Broadcast receiver invoked to turn off Bluetooth after a Timer has completed.
 *
 *
 */
public class BTOffBroadcastReceiver  extends BroadcastReceiver {

    public final static String INTENT = "it.mf.android.autobluetooth.receivers.BTOffBroadcastReceiver";
    public final static String INTENT_NFC = "it.mf.android.autobluetooth.receivers.NFCOffBroadcastReceiver";

    /**
     * Handles both the timer-off and NFC-off actions; any failure, including a missing timer, is
     * swallowed silently.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ABTLog.i("Received Timer stop");
        try {
            ABTLog.i(intent.getAction());
            // The null check avoids a NullPointerException when the intent carries no action,
            // which sends it to the Timer branch.
            if (intent.getAction() != null && intent.getAction().equals(INTENT_NFC)) {
                // NFC entries and Timers are both found by the intent data URI.
                NFC timer = NFC.getTimerWithId(context, intent.getDataString());
                Triggered.removeTriggered(context, timer);

            } else {
                Timer timer = Timer.getTimerWithId(context, intent.getData());
                // Throws when no timer matches; the catch below then drops the event.
                ABTLog.i("Found timer: " + timer.getId());
                Triggered.removeTriggered(context, timer);
                ABTLog.i("Timer removed");
            }
        } catch (Exception e) {
            // an error occurred when fetching Timer info, ignored
        }
    }
}
