/*
 * Robolectric tests of the settings screens and of the app behaviour their values drive. open()
 * hosts a chosen PreferenceFragment in a fresh SettingsActivity and keeps that activity in the
 * static host, so tests can read the intents it starts. clickPreference imitates a tap by flipping
 * a checkbox before delivering the tree click. headers() rebuilds the header list so it reflects
 * the current purchase state.
 */
package it.mf.android.autobluetooth.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity.Header;
import android.preference.PreferenceFragment;
import android.provider.Settings;

import it.mf.android.autobluetooth.AppRunner;
import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.billing.GooglePlayPurchase;
import it.mf.android.autobluetooth.data.Running;
import it.mf.android.autobluetooth.data.Startup;
import it.mf.android.autobluetooth.data.Timer;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.receivers.BTOnBroadcastReceiver;
import it.mf.android.autobluetooth.utils.BluetoothUtil;
import it.mf.android.autobluetooth.utils.Preferences;
import it.mf.android.autobluetooth.utils.TimedTriggersUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings screens, and what the rest of the app reads from them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppRunner {

    /**
     * Set by each open() call; only the most recently opened screen's activity is reachable here.
     */
    private static SettingsActivity host;

    /** Shows a settings screen the way its header opens it. */
    public static <F extends PreferenceFragment> F open(F fragment) {
        host = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its preferences can be looked up as soon
        // as open() returns.
        host.getFragmentManager().beginTransaction().add(fragment, null).commitNow();
        return fragment;
    }

    /**
     * A real tap flips a CheckBoxPreference before the click is dispatched, so the flip is done
     * first here. Other preference types just get the click.
     */
    public static void clickPreference(PreferenceFragment fragment, String key) {
        Preference preference = fragment.findPreference(key);
        if (preference instanceof CheckBoxPreference) {
            ((CheckBoxPreference) preference).setChecked(!((CheckBoxPreference) preference).isChecked());
        }
        fragment.onPreferenceTreeClick(fragment.getPreferenceScreen(), preference);
    }

    @Test
    public void goProHeaderOnlyForNonProUsers() {
        // Six headers with GoPRO first for a non-pro user; after purchase there are five and GoPRO
        // is gone. headers() rebuilds the list each time, so the purchase change is seen.
        assertEquals(6, headers().size());
        assertEquals(SettingsActivity.GoPROFragment.class.getName(), headers().get(0).fragment);
        GooglePlayPurchase.setPurchased(app(), true);
        assertEquals(5, headers().size());
        assertFalse(headers().get(0).fragment.contains("GoPRO"));
    }

    @Test
    public void timersSwitchedOffInGeneralStopTheTimers() {
        PreferenceFragment general = open(new SettingsActivity.GeneralFragment());
        assertTrue(((CheckBoxPreference) general.findPreference("preference_timers_active")).isChecked());
        // Timers start switched on; this click turns them off before a timer spanning noon is
        // installed, so firing the ON receiver must leave Bluetooth off.
        clickPreference(general, "preference_timers_active");
        setNow(12, 0);
        everyDay(timer(11, 0, 13, 0)).store(app());
        TimedTriggersUtil.installTimers(app());

        fire(BTOnBroadcastReceiver.class);
        assertFalse(bluetoothOn());
    }

    @Test
    public void bluetoothScreenOpensWriteSettingsForTetheringAndStoresNumbersTheAppReads() {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        // Denying the write-settings app op makes the tethering switch send the user to the system
        // write-settings screen.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ERRORED);
        PreferenceFragment bluetooth = open(new SettingsActivity.BluetoothFragment());
        clickPreference(bluetooth, "preferences_bluetooth_enable_tethering");
        Intent write = shadowOf(host).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, write.getAction());

        ((EditTextPreference) bluetooth.findPreference("preferences_bluetooth_reconnect_time")).setText("3");
        ((EditTextPreference) bluetooth.findPreference("preferences_bluetooth_sampling_every")).setText("12");
        // The edit-text preferences store text, yet the app reads them back as integers. The
        // second read also passes a default of 5, which the stored 12 overrides.
        assertEquals(3, Preferences.getInteger(app(), "preferences_bluetooth_reconnect_time"));
        assertEquals(12, Preferences.getInteger(app(), "preferences_bluetooth_sampling_every", 5));
        assertTrue(bluetooth.findPreference("preferences_bluetooth_leave_on_if_connected") instanceof CheckBoxPreference);
    }

    @Test
    public void vibrateDisablesTheFourSounds() {
        PreferenceFragment notification = open(new SettingsActivity.NotificationFragment());
        assertTrue(notification.findPreference("preference_sound_when_bt_is_enabled").isEnabled());
        // Turning vibrate on must disable all four sound preferences listed below.
        clickPreference(notification, "preference_key_notification_vibrate");
        for (String key : new String[] {"preference_sound_when_bt_is_enabled", "preference_sound_when_bt_is_disabled",
                "preference_sound_when_device_connected", "preference_sound_when_device_disconnected"}) {
            assertFalse(key, notification.findPreference(key).isEnabled());
        }
    }

    @Test
    public void aboutWritesMeAndSendsTheLog() {
        PreferenceFragment about = open(new SettingsActivity.AboutFragment());
        clickPreference(about, "preferences_write_me");
        // Each about action starts a chooser; the real intent is carried in its EXTRA_INTENT, as
        // Intent.createChooser wraps it.
        Intent mail = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        clickPreference(about, "preferences_send_log");
        Intent log = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, log.getAction());
        // The log is attached as a stream whose URI ends with the log file's name.
        assertTrue(log.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("AutoBluetooth_log.txt"));
    }

    @Test
    public void resetClearsTheBluetoothStateOrEveryTrigger() {
        // Noon falls inside the 11:00–13:00 timer, and the timer is marked triggered, so Bluetooth
        // is on before any reset.
        setNow(12, 0);
        Timer timer = everyDay(timer(11, 0, 13, 0));
        timer.store(app());
        everyDay(new Running()).store(app());
        everyDay(new Startup()).store(app());
        Triggered.setTriggered(app(), timer);
        assertTrue(bluetoothOn());
        PreferenceFragment reset = open(new SettingsActivity.ResetFragment());

        clickPreference(reset, "reset_bt_state");
        settle();
        // Each reset asks for confirmation; its set button is clicked on the most recent dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.setButton));
        assertFalse(Triggered.hasTriggers(app()));
        assertFalse(bluetoothOn());
        // Resetting the Bluetooth state clears triggered state and turns Bluetooth off but keeps
        // the stored timer.
        assertEquals(1, Timer.loadAll(app()).length);

        // Bluetooth is switched back on so the trigger-list reset's turning it off can be
        // observed.
        BluetoothUtil.enable(app());
        clickPreference(reset, "reset_trigger_list");
        settle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.setButton));
        assertEquals(0, Timer.loadAll(app()).length);
        assertEquals(0, Running.loadAll(app()).length);
        assertEquals(0, Startup.loadAll(app()).length);
        assertFalse(bluetoothOn());
    }

    /**
     * A fresh SettingsActivity is built on every call so the headers match the current purchase
     * state.
     */
    private static List<Header> headers() {
        List<Header> headers = new ArrayList<>();
        Robolectric.buildActivity(SettingsActivity.class).setup().get().onBuildHeaders(headers);
        return headers;
    }
}
