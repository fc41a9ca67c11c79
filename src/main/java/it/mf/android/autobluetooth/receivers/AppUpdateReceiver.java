/*
 * Runs after an app update: it wipes all stored Triggered state, then starts the
 * activity-recognition startup service again, and reports any failure through
 * ABTLog.notifyException.
 */
package it.mf.android.autobluetooth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.services.ActivityRecognitionStartupService;
import it.mf.android.autobluetooth.utils.ABTLog;

/**
 * Broadcast receiver invoked after application updates.
 *
 *
 */
public class AppUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            ABTLog.i("Application updated, going to clear out Triggered data");
            // clear out old Triggered data
            Triggered.forceClear(context);
            // Runs after the clear, so the service starts once the old trigger data is already
            // gone.
            ActivityRecognitionStartupService.start(context);
        } catch (Exception e) {
            ABTLog.notifyException("An error occurred when managing app update", e);
        }
    }
}
