/*
 * Schedules the app's time-based Bluetooth triggers with AlarmManager and provides Joda-Time
 * helpers for moments relative to midnight or to now. installTimers loads Timer and NFC triggers,
 * sets a BTOnBroadcastReceiver alarm at the start time of each one still active today, then sets a
 * RescheduleReceiver alarm for the next midnight. getPendingIntent builds the broadcast intents,
 * and registerIntent picks the exact-alarm call the API level allows. getCurrent finds the trigger
 * whose window today contains the current time.
 */
package it.mf.android.autobluetooth.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import it.mf.android.autobluetooth.data.BaseTimerTrigger;
import it.mf.android.autobluetooth.data.NFC;
import it.mf.android.autobluetooth.data.Timer;
import it.mf.android.autobluetooth.data.Trigger;
import it.mf.android.autobluetooth.receivers.BTOffBroadcastReceiver;
import it.mf.android.autobluetooth.receivers.BTOnBroadcastReceiver;
import it.mf.android.autobluetooth.receivers.CountdownEndReceiver;
import it.mf.android.autobluetooth.receivers.RescheduleReceiver;
import it.mf.android.autobluetooth.receivers.StartSamplingReceiver;
import it.mf.android.autobluetooth.receivers.StopSamplingReceiver;

import java.text.ParseException;

import org.joda.time.DateMidnight;
import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Interval;
import org.joda.time.Minutes;
import org.joda.time.ReadableInstant;

public class TimedTriggersUtil {

    /**
     * Millisecond durations built up from SECOND, e.g. DAY is 1000*60*60*24 = 86,400,000.
     */
    public static final long SECOND = 1000;
    public static final long MINUTE = SECOND * 60;
    public static final long HOUR = MINUTE * 60;
    public static final long DAY = HOUR * 24;

    /**
     * Static synchronized, so only one thread installs alarms at a time. An exception during
     * loading or registering stops the remaining steps and is logged, so a failure among the
     * timers also skips the NFC triggers and the midnight alarm.
     */
    public synchronized static void installTimers(Context context){

        try{


            Timer[] timers = Timer.loadAll(context);

            installTimedTrigger(context, timers);

            BaseTimerTrigger[] nfc = NFC.loadAll(context);

            installTimedTrigger(context, nfc);

            //need to reschedule. install this the last trigger (we need schedule it every 24hrs)
            ReadableInstant nextDayInstant = getTomorrow();
            ABTLog.i("Day rescheduling is planned for " + nextDayInstant.toString());
            // With no trigger the PendingIntent carries no data, so each call matches the same
            // PendingIntent and replaces the earlier midnight alarm rather than adding another.
            registerIntent(context, nextDayInstant.getMillis(), getPendingIntent(context, "it.mf.android.autobluetooth.receivers.RescheduleReceiver", RescheduleReceiver.class, null));
        }catch(Exception e){
            ABTLog.notifyException("Error in TimedTriggersUtil:installTimers", e);
        }
    }

    /**
     * Schedules CountdownEndReceiver the given number of minutes from now, e.g. 15 at 10:00 fires
     * at 10:15. A null value throws when unboxed inside the try, and the exception is only logged.
     */
    public static void installCountdownTrigger(Context context, final Integer minutes){
        try{
            ReadableInstant momentInstace = getDelayed(minutes);
            ABTLog.i("Countdown end is planned for " + momentInstace.toString());
            registerIntent(context, momentInstace.getMillis(), getPendingIntent(context, "it.mf.android.autobluetooth.receivers.CountdownEndReceiver", CountdownEndReceiver.class, null));
        }catch(Exception e){
            ABTLog.notifyException("Error in TimedTriggersUtil:installCountdownTrigger", e);
        }
    }

    private static void cancelNFCTriggers(Context context){

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static void cancelTimerTriggers(Context context){

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        am.cancel(getPendingIntent(context, "it.mf.android.autobluetooth.receivers.BTOnBroadcastReceiver", BTOnBroadcastReceiver.class, null));
        am.cancel(getPendingIntent(context, "it.mf.android.autobluetooth.receivers.BTOffBroadcastReceiver", BTOffBroadcastReceiver.class, null));
        am.cancel(getPendingIntent(context, "it.mf.android.autobluetooth.receivers.StartSamplingReceiver", StartSamplingReceiver.class, null));
        am.cancel(getPendingIntent(context, "it.mf.android.autobluetooth.receivers.StopSamplingReceiver", StopSamplingReceiver.class, null));
    }


    protected static void installTimedTrigger(Context context, BaseTimerTrigger[] triggers) throws ParseException {
        // A trigger is only scheduled if it is planned for today and its stop time is still ahead;
        // its start may already have passed. For example, start 08:00 and stop 18:00 checked at
        // 12:00 sets an alarm for 08:00 today, which AlarmManager delivers right away.
        for(BaseTimerTrigger t : triggers){
            if(t.isPlannedForToday()){
                ReadableInstant stopMomentInstance = getMomentFromMidnight(t.stop_hours, t.stop_minutes);
                if(stopMomentInstance.isAfter(getMoment())){
                    ReadableInstant momentInstace = getMomentFromMidnight(t.start_hours, t.start_minutes);
                    ABTLog.i("Registering trigger for " + momentInstace.toString());
                    registerIntent(context, momentInstace.getMillis(), getPendingIntent(context, "it.mf.android.autobluetooth.receivers.BTOnBroadcastReceiver", BTOnBroadcastReceiver.class, t));
                }
            }
        }
    }

    /**
     * Returns the first trigger, in array order, that is planned for today and whose window today
     * contains now. The window includes the start and excludes the stop. If a trigger's stop is
     * before its start, the Interval constructor throws and null is returned without checking
     * later triggers.
     */
    public static BaseTimerTrigger getCurrent(BaseTimerTrigger[] triggers){

        try{
            ReadableInstant currentMoment = getMoment();

            for(BaseTimerTrigger t : triggers){
                ReadableInstant start_momentInstance = getMomentFromMidnight(t.start_hours, t.start_minutes);
                ReadableInstant stop_momentInstance = getMomentFromMidnight(t.stop_hours, t.stop_minutes);

                Interval interval = new Interval(start_momentInstance, stop_momentInstance);
                if( interval.contains(getMoment())  && t.isPlannedForToday()){
                    return t;
                }
            }
            return null;
        }catch(Exception e){
            return null;
        }
    }

    public static void registerIntent(Context context, long time, PendingIntent intent){
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Below API 19 this uses set, API 19 to 22 use setExact, and from API 23
        // setExactAndAllowWhileIdle lets the alarm fire while the device is idle. All use
        // RTC_WAKEUP, so time is wall-clock epoch milliseconds and the alarm wakes the device.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            am.set(AlarmManager.RTC_WAKEUP, time, intent);
        } else {
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                am.setExact(AlarmManager.RTC_WAKEUP, time, intent);
            } else {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, intent);
            }
        }
    }

    /**
     * Local midnight at the start of the next day.
     */
    public static ReadableInstant getTomorrow(){
        return new DateMidnight().plusDays(1);
    }

    /**
     * Adds the offset to tomorrow's midnight, e.g. hour 7 and minutes 30 give 07:30 tomorrow.
     */
    private static ReadableInstant getTomorrow(int hour, int minutes){

        DateTime now = new DateTime(getTomorrow());
        DateTime tomorrow = now.plus(Hours.hours(hour));
        tomorrow = tomorrow.plus(Minutes.minutes(minutes));
        return tomorrow;
    }

    private static ReadableInstant getDelayed(int minutes){

        DateTime now = new DateTime();
        return now.plus(Minutes.minutes(minutes));
    }

    public static PendingIntent getPendingIntent( Context context, String action, Class cl, Trigger trigger){

        Intent i;
        // From O implicit broadcasts are not delivered to manifest receivers, so an explicit
        // component intent is used; it keeps the action, which receivers such as
        // BTOffBroadcastReceiver branch on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            i = new Intent(action, null, context, cl);
        }else{
            i = new Intent(action);
        }
        i.addCategory(Intent.CATEGORY_DEFAULT);
        if(trigger != null){
            // Intents that differ only in data give different PendingIntents, so each trigger id
            // keeps its own alarm. Intents without data and with the same action share one.
            i.setData(trigger.getId());
        }

        // With request code 0 and flags 0, an existing matching PendingIntent is returned as is
        // rather than updated.
        return PendingIntent.getBroadcast(context, 0,
                i, 0);
    }

    /**
     * Adds the offset to the current time, e.g. 2 hours and 15 minutes at 22:00 gives 00:15 the
     * next day.
     */
    public static ReadableInstant getMomentFromNow(int hour, int minutes) {
        DateTime now = new DateTime(getMoment());
        DateTime tomorrow = now.plus(Hours.hours(hour));
        tomorrow = tomorrow.plus(Minutes.minutes(minutes));
        return tomorrow;
    }

    /**
     * Offsets from today's local midnight without wrapping, so hour 25 and minutes 0 give 01:00
     * tomorrow.
     */
    public static ReadableInstant getMomentFromMidnight(int hour, int minutes) throws ParseException {

        DateTime today = new DateTime(new DateMidnight());
        DateTime todayWithAddedOffset = today.plus(Hours.hours(hour));;
        return todayWithAddedOffset.plus(Minutes.minutes(minutes));
    }

    public static ReadableInstant getMoment(){
        return DateTime.now();
    }

    public static Object getToday() {
        return new DateMidnight();
    }

    /**
     * Offset 0 is today's midnight and -1 is yesterday's.
     */
    public static ReadableInstant getDayFromToday(int offset) {
        DateMidnight today = new DateMidnight();
        return today.plusDays(offset);
    }
}
