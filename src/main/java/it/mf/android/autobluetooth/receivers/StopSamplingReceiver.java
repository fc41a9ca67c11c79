/*
 * Ends a sampling window and schedules the next one. The timer is found from the intent data URI
 * and must still be marked as triggered. Its mark is then cleared, and a start broadcast for
 * StartSamplingReceiver is scheduled one sampling cycle ahead. If that next start would fall after
 * the timer end, the off broadcast is scheduled at the end instead.
 */
package it.mf.android.autobluetooth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import it.mf.android.autobluetooth.data.Timer;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.utils.ABTLog;
import it.mf.android.autobluetooth.utils.Preferences;
import it.mf.android.autobluetooth.utils.TimedTriggersUtil;

import org.joda.time.ReadableInstant;

/*
* Received STOP SAMPLING event
* */
public class StopSamplingReceiver extends BroadcastReceiver {

    public static final String INTENT = "it.mf.android.autobluetooth.receivers.StopSamplingReceiver";


    protected static final long MINUTES = 60 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        ABTLog.i("Received STOP SAMPLING");

        // The data URI is the timer's key, both for the lookup and for the triggered check.
        Uri id = intent.getData();

        try
        {
            boolean active = Preferences.getBoolean(context, "preference_timers_active", true);
            // With timers switched off in the preferences nothing is rescheduled, so the
            // start/stop chain stops here.
            if (active)
            {
                Timer timer = Timer.getTimerWithId(context, id);

                //Exit if triggered not in activity
                if (timer == null || !Triggered.hasId(context, id)) return;

                // Cleared before scheduling, so until the next start this timer no longer counts
                // among the active triggers.
                Triggered.removeTriggered(context, timer);

                // Cycle length comes from the preferences, 5 when unset.
                int cycle = Preferences.getInteger(context, "preferences_bluetooth_sampling_every", 5);

                ReadableInstant moment = TimedTriggersUtil.getMomentFromNow(0, cycle);
                ReadableInstant timer_end = TimedTriggersUtil.getMomentFromMidnight(timer.stop_hours, timer.stop_minutes);
                if (moment.isAfter(timer_end))
                {
                    ABTLog.i("Detected next sampling after timer end. Stop set at "+timer_end.toString());
                    TimedTriggersUtil.registerIntent(context, timer_end.getMillis() ,
                            TimedTriggersUtil.getPendingIntent(context, "it.mf.android.autobluetooth.receivers.BTOffBroadcastReceiver", BTOffBroadcastReceiver.class, timer) );
                }else{
                    ABTLog.i("Next sampling set at "+moment.toString());
                    TimedTriggersUtil.registerIntent(context, moment.getMillis() ,
                            TimedTriggersUtil.getPendingIntent(context, StartSamplingReceiver.INTENT, StartSamplingReceiver.class, timer) );
                }
            }
        }
        catch (Exception e)
        {
            // A failure here also leaves the chain without a next broadcast.
            ABTLog.notifyException("StopSamplingReceiver:onReceive", e);
        }
    }
}
