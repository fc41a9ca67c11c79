/*
 * Rebuilds scheduled work when its broadcast arrives. It first processes the trial expiry date,
 * then reinstalls the timer alarms, adds all geofences again, and starts the activity-recognition
 * service.
 */
package it.mf.android.autobluetooth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.mf.android.autobluetooth.billing.Trial;
import it.mf.android.autobluetooth.services.ActivityRecognitionStartupService;
import it.mf.android.autobluetooth.ui.fragments.common.GeoFenceAddUtility;
import it.mf.android.autobluetooth.utils.ABTLog;
import it.mf.android.autobluetooth.utils.TimedTriggersUtil;

public class RescheduleReceiver extends BroadcastReceiver {

    public static final String INTENT = "it.mf.android.autobluetooth.receivers.RescheduleReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        ABTLog.i("Checking trial");
        // Trial processing runs before rescheduling, so the timers are installed after any change
        // to the expiry state has been applied.
        Trial.processExpireDate(context);

        ABTLog.i("Rescheduling");
        TimedTriggersUtil.installTimers(context);
        GeoFenceAddUtility.addAllGeoFences(context);
        ActivityRecognitionStartupService.start(context);
    }

}
