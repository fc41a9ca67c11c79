/*
 * Handles the start alarm of a Timer rule, which it finds from the intent's data URI. When timers
 * are enabled and the rule exists and is not already triggered, it marks the rule as triggered and
 * schedules the follow-up alarm. SAMPLING rules whose sampling window ends before the rule's stop
 * time get a StopSamplingReceiver alarm; every other case gets a BTOffBroadcastReceiver alarm at
 * the stop time. Both follow-ups carry the same Timer through TimedTriggersUtil.getPendingIntent.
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

/**
 * Broadcast receiver invoked to turn on Bluetooth, via SCANNING, or to plan off.
 *
 *
 */
public class BTOnBroadcastReceiver extends BroadcastReceiver {

    public final static String INTENT = "it.mf.android.autobluetooth.receivers.BTOnBroadcastReceiver";

    protected static final long MINUTES = 1 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri timerId = intent.getData();
        try {
            // The preference defaults to true, so timers run until the user turns them off.
            if (Preferences.getBoolean(context, "preference_timers_active", true)) {
                Timer timer = Timer.getTimerWithId(context, timerId);

                // The hasId check makes a repeated delivery for the same URI a no-op, so this
                // receiver never schedules the follow-up alarm twice for one start.
                if (timer != null && !Triggered.hasId(context, timerId)) {
                    ABTLog.i("Processing Timer start " + timerId);
                    Triggered.setTriggered(context, timer);
                    // stop is built from the rule's stop hours and minutes counted from midnight,
                    // while sampleStop is counted from now using sampling_wait. For example, with
                    // a stop at 18:30 and a sampleStop of 10:05, a SAMPLING rule gets its sampling
                    // stop at 10:05. If sampleStop fell after 18:30, the off alarm at 18:30 would
                    // be used instead.
                    ReadableInstant stop = TimedTriggersUtil.getMomentFromMidnight(timer.stop_hours, timer.stop_minutes);
                    ReadableInstant sampleStop = TimedTriggersUtil.getMomentFromNow(0, timer.sampling_wait);

                    if ("SAMPLING".equals(timer.mode) && stop.isAfter(sampleStop)) {
                        ABTLog.i("Scheduling sample stop at " + sampleStop.toString());
                        TimedTriggersUtil.registerIntent(
                                context,
                                sampleStop.getMillis(),
                                TimedTriggersUtil.getPendingIntent(
                                        context,
                                        "it.mf.android.autobluetooth.receivers.StopSamplingReceiver",
                                        StopSamplingReceiver.class,
                                        timer
                                )
                        );
                    } else {
                        TimedTriggersUtil.registerIntent(
                                context,
                                stop.getMillis(),
                                TimedTriggersUtil.getPendingIntent(
                                        context,
                                        BTOffBroadcastReceiver.INTENT,
                                        BTOffBroadcastReceiver.class,
                                        timer)
                        );
                    }
                }
            }
        } catch (Exception e) {
            // errors while scheduling the timer are ignored
        }
    }
}
