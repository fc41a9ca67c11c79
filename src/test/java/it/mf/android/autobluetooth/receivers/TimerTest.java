/*
 * Covers the timer editor and the alarms a stored timer installs. Times are picked with the time
 * picker, a start after the stop is rejected, and the stored timer is checked along with its card
 * title. A normal timer turns Bluetooth on at its start alarm and off at a stop alarm. A sampling
 * timer alternates off and on through StopSamplingReceiver and StartSamplingReceiver every
 * sampling period. It falls back to an off alarm at the window's end once the next start would
 * pass it. Each alarm test stores an 11:00 to 13:00 timer, sets the clock to 12:00 and calls
 * installTimers before firing alarms.
 */
package it.mf.android.autobluetooth.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import it.mf.android.autobluetooth.AppRunner;
import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.Timer;
import it.mf.android.autobluetooth.ui.activities.MainActivity_;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.ui.bus.CreateNew;
import it.mf.android.autobluetooth.ui.views.EditTimerView_;
import it.mf.android.autobluetooth.utils.Preferences;
import it.mf.android.autobluetooth.utils.TimedTriggersUtil;

import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The timer editor, and Bluetooth switched by a normal or a sampling timer. */
@RunWith(RobolectricTestRunner.class)
public class TimerTest extends AppRunner {

    @Test
    public void editorStoresATimerPickedWithTheTimePicker() {
        Preferences.setBoolean(app(), "preferences_warning_shown", true);
        MainActivity_ activity = launch();
        Bus.sendCreateNew(CreateNew.TYPE_TIMER);
        settle();
        Dialog editor = dialog();
        EditTimerView_ view = find(editor.getWindow().getDecorView(), EditTimerView_.class);
        // The set button stays disabled until both times are picked.
        assertFalse(editor.findViewById(R.id.setButton).isEnabled());

        pick(view.stopTimePickerButton, 7, 15);
        // A stop of 7:15 with a start of 9:00 has the start after the stop: the swapped error
        // shows and set stays disabled. Moving the stop to 10:30 allows saving.
        pick(view.startTimePickerButton, 9, 0);
        assertEquals(app().getString(R.string.error_timer_start_stop_swapped),
                ((TextView) editor.findViewById(R.id.errorTextView)).getText().toString());
        assertFalse(editor.findViewById(R.id.setButton).isEnabled());

        pick(view.stopTimePickerButton, 10, 30);
        // Checking offRadio is what makes the stored mode MODE_SAMPLING, as asserted below.
        view.offRadio.setChecked(true);
        click(editor.findViewById(R.id.setButton));

        Timer[] timers = Timer.loadAll(app());
        assertEquals(1, timers.length);
        assertEquals(Timer.MODE_SAMPLING, timers[0].mode);
        // The stored timer's id equals that of a 9:00 to 10:30 timer built by the helper, so both
        // yield the same id for these times.
        assertEquals(timers[0].getId(), timer(9, 0, 10, 30).getId());
        int card = cardNames(activity).indexOf("TimerCard");
        // The card title pads hours to two digits, 9 showing as 09.
        assertEquals("Timer 09:00 - 10:30", ((TextView) cardView(activity, card).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void startAlarmTurnsBluetoothOnAndTheStopAlarmOff() {
        setNow(12, 0);
        store(Timer.MODE_NORMAL);
        TimedTriggersUtil.installTimers(app());

        fire(BTOnBroadcastReceiver.class);
        assertTrue(bluetoothOn());
        // The start alarm leaves a stop alarm set for 13:00 today, the timer's end.
        ScheduledAlarm stop = alarmFor(BTOffBroadcastReceiver.class);
        assertEquals(new LocalTime(13, 0).toDateTimeToday().getMillis(), stop.triggerAtTime);

        fire(BTOffBroadcastReceiver.class);
        assertFalse(bluetoothOn());
    }

    @Test
    public void samplingTimerAlternatesEverySamplingPeriodAndStopsAtItsEnd() {
        // With a 7 minute period, stopping at 12:00 schedules the next start for 12:07.
        Preferences.setString(app(), "preferences_bluetooth_sampling_every", "7");
        setNow(12, 0);
        store(Timer.MODE_SAMPLING);
        TimedTriggersUtil.installTimers(app());

        fire(BTOnBroadcastReceiver.class);
        assertTrue(bluetoothOn());
        // A sampling timer sets no off alarm while it runs; the sampling receivers take over.
        assertNull(alarmFor(BTOffBroadcastReceiver.class));

        fire(StopSamplingReceiver.class);
        assertFalse(bluetoothOn());
        assertEquals(new LocalTime(12, 7).toDateTimeToday().getMillis(), alarmFor(StartSamplingReceiver.class).triggerAtTime);

        // At 12:55 the next start would be 13:02, past the 13:00 end, so an off alarm at 13:00 is
        // scheduled instead.
        setNow(12, 55);
        fire(StartSamplingReceiver.class);
        assertTrue(bluetoothOn());
        fire(StopSamplingReceiver.class);
        assertFalse(bluetoothOn());
        ScheduledAlarm end = alarmFor(BTOffBroadcastReceiver.class);
        assertNotNull("next start past the end: off at the end", end);
        assertEquals(new LocalTime(13, 0).toDateTimeToday().getMillis(), end.triggerAtTime);
    }

    /**
     * Stores an every-day 11:00 to 13:00 timer in the given mode.
     */
    private static void store(String mode) {
        Timer timer = everyDay(timer(11, 0, 13, 0));
        timer.mode = mode;
        timer.store(app());
    }

    /**
     * Opens the picker by clicking the button, sets the time on the TimePickerDialog and confirms
     * it with the positive button.
     */
    private void pick(android.view.View button, int hours, int minutes) {
        click(button);
        TimePickerDialog picker = (TimePickerDialog) dialog();
        picker.updateTime(hours, minutes);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
