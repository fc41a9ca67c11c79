/*
 * Starts one sampling window of the current timer and schedules its end. When the timer is in
 * SAMPLING mode it is marked as triggered, and a stop broadcast is scheduled sampling_wait ahead.
 * StopSamplingReceiver handles that stop and schedules the next start, so the two receivers
 * alternate until the timer end, where BTOffBroadcastReceiver is scheduled instead.
 */
package it.mf.android.autobluetooth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.mf.android.autobluetooth.data.Timer;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.utils.ABTLog;
import it.mf.android.autobluetooth.utils.TimedTriggersUtil;

import org.joda.time.ReadableInstant;

public class StartSamplingReceiver extends BroadcastReceiver {

    public static final String INTENT = "it.mf.android.autobluetooth.receivers.StartSamplingReceiver";

    @Override
	public void onReceive(Context context, Intent intent) { 
		ABTLog.i("Received START SAMPLING");
		try
		{
			Timer timer = Timer.getCurrentTimer(context);
			// A missing timer or any other mode ends the chain here with nothing scheduled.
			if (timer!=null && "SAMPLING".equals(timer.mode))
			{
                Triggered.setTriggered(context, timer);

                ReadableInstant moment = TimedTriggersUtil.getMomentFromNow(0, timer.sampling_wait);
                ReadableInstant timer_end = TimedTriggersUtil.getMomentFromMidnight(timer.stop_hours, timer.stop_minutes);
                // The stop is clamped to the timer end: with the end at 18:00 and the computed
                // stop at 18:03, the off broadcast fires at 18:00 and no stop broadcast is
                // scheduled.
                if (moment.isAfter(timer_end))
                {
                    ABTLog.i("Detected stop sampling after timer end. Stop set at "+timer_end.toString());
                    TimedTriggersUtil.registerIntent(context, timer_end.getMillis() ,
                            TimedTriggersUtil.getPendingIntent(context, "it.mf.android.autobluetooth.receivers.BTOffBroadcastReceiver", BTOffBroadcastReceiver.class, timer) );
                }else{
                    ABTLog.i("Stop sampling set at "+moment.toString());
                    TimedTriggersUtil.registerIntent(context, moment.getMillis() ,
                            TimedTriggersUtil.getPendingIntent(context, StopSamplingReceiver.INTENT, StopSamplingReceiver.class, timer) );
                }
            }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}			
	} 

}
