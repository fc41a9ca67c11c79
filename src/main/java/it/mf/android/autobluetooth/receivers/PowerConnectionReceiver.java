/*
 * Applies the first battery-charge rule when power is plugged in or unplugged: connecting marks
 * the rule as triggered and disconnecting removes it. This happens only if the rule exists and is
 * planned for today. install registers an instance at runtime for both power actions.
 */
package it.mf.android.autobluetooth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.crashlytics.android.Crashlytics;

import it.mf.android.autobluetooth.data.BatteryCharge;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.utils.ABTLog;

/**
 * Broadcast Receiver that listens to power plug/unplug events and knows what to do about it.
 *
 *
 */
public class PowerConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ABTLog.i("Received power change " + intent.getAction());
        BatteryCharge [] bc = BatteryCharge.loadAll(context);
        // Only index 0 is used; with no rule, or with one not planned for today, the event is only
        // logged.
        if (bc.length > 0 && bc[0].isPlannedForToday()) {
            // plugged or unplugged?
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                ABTLog.i("Handling power connection");
                Triggered.setTriggered(context, bc[0]);
            } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                ABTLog.i("Handling power disconnection");
                Triggered.removeTriggered(context, bc[0]);
            }
        } else {
            ABTLog.i("NO BC FOR TODAY");
        }
    }

    /**
     * Registers a new receiver on the given Context for both power actions. Each call adds another
     * instance, and registration failures are sent to Crashlytics rather than thrown.
     */
    public static void install(Context context) {
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            context.registerReceiver(new PowerConnectionReceiver(), filter);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }
}
