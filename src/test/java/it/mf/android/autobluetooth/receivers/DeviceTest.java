/*
 * Sends system broadcasts to the app's receivers and checks what they leave behind: the Bluetooth
 * state, preferences, scheduled alarms and pending sound jobs. The first test shows a device
 * connection holding Bluetooth on past its trigger's end, with a delayed shutdown after the
 * disconnect. Others cover sounds or vibration on switching, the widget toggle gated by the
 * purchase flag, and the reschedule, package-replaced and shutdown broadcasts. A sound is checked
 * only as a JobScheduler job for RingtoneService carrying the chosen URI.
 */
package it.mf.android.autobluetooth.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Vibrator;

import it.mf.android.autobluetooth.AppRunner;
import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.billing.GooglePlayPurchase;
import it.mf.android.autobluetooth.data.Timer;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.services.RingtoneService;
import it.mf.android.autobluetooth.utils.BluetoothUtil;
import it.mf.android.autobluetooth.utils.Preferences;

import org.joda.time.LocalTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Device connections, adapter state and sounds, the widget, and system broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends AppRunner {

    /**
     * Stored as the chosen sound and expected back unchanged in the sound job's extras.
     */
    private static final String SOUND = "content://media/internal/audio/media/7";

    @Test
    public void bluetoothLeftOnForAConnectedDeviceGoesOffAfterItDisconnects() {
        Preferences.setBoolean(app(), "preferences_bluetooth_leave_on_if_connected", true);
        // With the clock at 12:00 and this set to 2, the shutdown alarm after the disconnect is
        // expected at 12:02 today.
        Preferences.setString(app(), "preferences_bluetooth_reconnect_time", "2");
        Preferences.setString(app(), "preference_sound_when_device_connected", SOUND);
        setNow(12, 0);
        // The 11:00 to 13:00 window contains the 12:00 clock, so the timer is planned now.
        Timer timer = everyDay(timer(11, 0, 13, 0));
        timer.store(app());
        Triggered.setTriggered(app(), timer);

        // The connection marks the device connected and queues the connected sound.
        broadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED));
        assertTrue(BluetoothUtil.isConnected(app()));
        assertEquals(SOUND, soundJob().getExtras().getString(RingtoneService.NOTIFICATION_URI));

        // Removing the only trigger while connected with leave-on set keeps Bluetooth on instead
        // of turning it off.
        Triggered.removeTriggered(app(), timer);
        assertTrue("left on while connected", bluetoothOn());

        broadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        assertFalse(BluetoothUtil.isConnected(app()));
        assertEquals(new LocalTime(12, 2).toDateTimeToday().getMillis(), alarmFor(TimedBTShutdownReceiver.class).triggerAtTime);
        // Firing the shutdown alarm turns Bluetooth off now that no device is connected.
        fire(TimedBTShutdownReceiver.class);
        assertFalse(bluetoothOn());
    }

    @Test
    public void adapterOnStartsDiscoveryAndSwitchingPlaysTheChosenSoundOrVibrates() {
        Preferences.setString(app(), "preference_sound_when_bt_is_enabled", SOUND);
        BluetoothUtil.enable(app());
        assertEquals(SOUND, soundJob().getExtras().getString(RingtoneService.NOTIFICATION_URI));

        // An adapter STATE_ON broadcast makes the receiver start discovery.
        broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        assertTrue(BluetoothUtil.getAdapter(app()).isDiscovering());

        // With vibrate set, switching Bluetooth off is checked to start the vibrator.
        Preferences.setBoolean(app(), "preference_key_notification_vibrate", true);
        BluetoothUtil.disable(app());
        assertTrue(shadowOf((Vibrator) app().getSystemService(Vibrator.class)).isVibrating());
    }

    @Test
    public void widgetTogglesBluetoothOnlyWhenPurchased() {
        // Without the purchase flag the toggle leaves Bluetooth off and shows the widget_no_PRO
        // toast. After setPurchased, each broadcast flips the state.
        Intent toggle = new Intent(BTToggleFromWidget.INTENT);
        broadcast(toggle);
        assertFalse(bluetoothOn());
        assertEquals(app().getString(R.string.widget_no_PRO), ShadowToast.getTextOfLatestToast());

        GooglePlayPurchase.setPurchased(app(), true);
        broadcast(toggle);
        assertTrue(bluetoothOn());
        broadcast(toggle);
        assertFalse(bluetoothOn());
    }

    @Test
    public void rescheduleInstallsTimersUpdateClearsTriggeredAndShutdownTurnsOff() {
        setNow(12, 0);
        Timer timer = everyDay(timer(11, 0, 13, 0));
        timer.store(app());
        // setPackage restricts delivery to this app; the reschedule broadcast installs the start
        // alarm for the stored timer.
        broadcast(new Intent(RescheduleReceiver.INTENT).setPackage(app().getPackageName()));
        assertNotNull(alarmFor(BTOnBroadcastReceiver.class));

        Triggered.setTriggered(app(), timer);
        // A package-replaced broadcast empties the triggered list.
        broadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertFalse(Triggered.hasTriggers(app()));

        BluetoothUtil.enable(app());
        broadcast(new Intent(Intent.ACTION_SHUTDOWN));
        assertFalse(bluetoothOn());
    }

    /**
     * Reads the pending job with id 0 and asserts that it exists and targets RingtoneService,
     * failing the test otherwise. It returns the job so callers can check the URI in its extras.
     */
    private static JobInfo soundJob() {
        JobInfo job = app().getSystemService(JobScheduler.class).getPendingJob(0);
        assertNotNull(job);
        assertEquals(RingtoneService.class.getName(), job.getService().getClassName());
        return job;
    }
}
