/*
 * Checks the trigger rules. Days are a seven-bit mask from Monday to Sunday, and two triggers
 * overlap only on a shared bit. A timer needs four set times with stop not before start. The
 * current timer is planned today and holds the fixed Joda time, with the stop excluded. Start
 * alarms go only to timers planned today whose stop is still ahead. Times print with two digits,
 * or dashes when unset.
 */
package it.mf.android.autobluetooth.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import it.mf.android.autobluetooth.AppRunner;
import it.mf.android.autobluetooth.receivers.BTOnBroadcastReceiver;
import it.mf.android.autobluetooth.ui.utils.Formatters;
import it.mf.android.autobluetooth.utils.TimedTriggersUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the triggers rest on: days, time windows, validity and ids. */
@RunWith(RobolectricTestRunner.class)
public class TriggerRulesTest extends AppRunner {

    @Test
    public void daysAreBitsFromMondayToSundayAndTodayDecidesPlanning() {
        Driving trigger = new Driving();
        assertTrue(trigger.isNoDays());
        trigger.setMonday(true);
        trigger.setSunday(true);
        // Monday is bit 1 and Sunday bit 64, so setting both gives 65, and clearing Monday leaves
        // 64.
        assertEquals(1 + 64, trigger.days);
        assertTrue(trigger.getSunday());
        assertFalse(trigger.getTuesday());
        trigger.setMonday(false);
        assertEquals(64, trigger.days);

        trigger.days = todayBit();
        assertTrue(trigger.isPlannedForToday());
        // All days but today: the trigger is planned for other days, not today.
        trigger.days = 127 & ~todayBit();
        assertFalse(trigger.isPlannedForToday());
        assertTrue(everyDay(new Driving()).isFullWeek());
    }

    @Test
    public void triggersOverlapOnlyOnASharedDay() {
        Call weekdays = new Call();
        // 31 is Monday to Friday, 96 is Saturday and Sunday, and 16 is Friday. 31&96 is 0, so
        // there is no overlap, while 31&16 is 16, so there is one. A trigger with no days overlaps
        // nothing.
        weekdays.days = 31;
        Call weekend = new Call();
        weekend.days = 96;
        Call friday = new Call();
        friday.days = 16;
        assertFalse(weekdays.overlapsDays(weekend));
        assertTrue(weekdays.overlapsDays(friday));
        assertFalse(weekdays.overlapsDays(new Call()));
    }

    @Test
    public void aTimerIsValidOnlyWithAllFourTimesAndStopNotBeforeStart() {
        assertFalse(new Timer().isValid());
        // Equal start and stop is still valid.
        assertTrue(timer(8, 0, 8, 0).isValid());
        Timer swapped = timer(20, 0, 8, 0);
        assertTrue(swapped.areTimeSwapped());
        assertFalse(swapped.isValid());
        // -1 marks an unset time. With no stop, the times are not swapped, yet the timer is still
        // invalid.
        Timer half = timer(20, 0, -1, -1);
        assertFalse(half.areTimeSwapped());
        assertFalse(half.isValid());
    }

    @Test
    public void theCurrentTimerIsTheOnePlannedTodayWhoseWindowHoldsNow() {
        setNow(12, 0);
        Timer notToday = timer(11, 0, 13, 0);
        notToday.days = 127 & ~todayBit();
        Timer later = everyDay(timer(12, 30, 13, 0));
        Timer overnight = everyDay(timer(22, 0, 2, 0));
        Timer current = everyDay(timer(11, 0, 12, 1));
        // At 12:00, notToday is skipped for its day and later has not started, so only the
        // 11:00–12:01 timer holds now.
        assertSame(current, TimedTriggersUtil.getCurrent(new BaseTimerTrigger[] {notToday, later, current}));
        assertNull(TimedTriggersUtil.getCurrent(new BaseTimerTrigger[] {later, notToday}));
        // With the overnight 22:00–02:00 timer first, the result is null even though current is in
        // the array.
        assertNull("a window over midnight never holds now", TimedTriggersUtil.getCurrent(new BaseTimerTrigger[] {overnight, current}));

        setNow(12, 1);
        // At 12:01 the window ending at 12:01 no longer holds, so the stop minute is outside it.
        assertNull("the stop is outside the window", TimedTriggersUtil.getCurrent(new BaseTimerTrigger[] {current}));
    }

    @Test
    public void startAlarmsOnlyForTimersPlannedTodayWhoseStopIsAhead() {
        setNow(12, 0);
        Timer over = everyDay(timer(8, 0, 9, 0));
        over.store(app());
        Timer notToday = timer(13, 0, 14, 0);
        notToday.days = 127 & ~todayBit();
        notToday.store(app());
        TimedTriggersUtil.installTimers(app());
        // The 08:00–09:00 window is over and the other timer is not planned today, so no start
        // alarm is set.
        assertNull(alarmFor(BTOnBroadcastReceiver.class));

        Timer ahead = everyDay(timer(11, 0, 12, 30));
        ahead.store(app());
        TimedTriggersUtil.installTimers(app());
        assertNotNull(alarmFor(BTOnBroadcastReceiver.class));
        // The start alarm's intent carries the timer's id as its data.
        assertEquals(ahead.getId(), org.robolectric.Shadows.shadowOf(alarmFor(BTOnBroadcastReceiver.class).operation).getSavedIntent().getData());
    }

    @Test
    public void timesFormatWithTwoDigitsAndDashesWhenUnset() {
        assertEquals("07:05", Formatters.getTime(7, 5));
        // -1 in either place prints as two dashes, while other values are padded to two digits.
        assertEquals("--:30", Formatters.getTime(-1, 30));
        assertEquals("13:--", Formatters.getTime(13, -1));
    }
}
