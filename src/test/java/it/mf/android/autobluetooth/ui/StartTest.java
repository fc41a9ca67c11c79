/*
 * Robolectric tests of what the user meets first: the fresh-install dashboard, the wizard, the
 * usage agreement and permissions cards, and the options menu. State is set before launch() to
 * pick which cards appear: granted permissions, stored triggers, purchase and preferences. The
 * tests then read card names, started activities, scheduled alarms and services through the
 * AppRunner and Robolectric shadows. findButton walks a view tree to reach wizard buttons by their
 * visible text.
 */
package it.mf.android.autobluetooth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import it.mf.android.autobluetooth.AppRunner;
import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.billing.GooglePlayPurchase;
import it.mf.android.autobluetooth.data.Countdown;
import it.mf.android.autobluetooth.data.Running;
import it.mf.android.autobluetooth.data.Timer;
import it.mf.android.autobluetooth.data.WiFi;
import it.mf.android.autobluetooth.receivers.RescheduleReceiver;
import it.mf.android.autobluetooth.services.ActivityRecognitionStartupService;
import it.mf.android.autobluetooth.ui.activities.MainActivity_;
import it.mf.android.autobluetooth.ui.activities.SettingsActivity;
import it.mf.android.autobluetooth.ui.activities.WizardActivity;
import it.mf.android.autobluetooth.utils.Preferences;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** The start, the wizard, the usage agreement, permissions and the menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRunner {

    /**
     * Granting all of these stands for a user who has answered every request. The last entry is a
     * Play services permission with no Manifest.permission constant, hence the literal string.
     */
    private static final String[] ALL_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            "com.google.android.gms.permission.ACTIVITY_RECOGNITION"};

    @Test
    public void freshInstallShowsNoticeCardsAndOpensTheWizardOnce() {
        MainActivity_ activity = launch();

        // On a fresh install only notice cards are shown, in this fixed order; tests below rely on
        // index 0 being the usage agreement and index 1 the permissions card.
        assertEquals(Arrays.asList("UsageAgreementCard", "PermissionsCard", "AdmobNativeExpressCard",
                "AdvertiseTrialCard", "DirectionsCard"), cardNames(activity));
        Intent wizard = shadowOf(activity).getNextStartedActivity();
        assertEquals(WizardActivity.class.getName(), wizard.getComponent().getClassName());
        // Even with no triggers, launch must schedule the daily RescheduleReceiver alarm.
        assertNotNull("timers installed with the daily reschedule", alarmFor(RescheduleReceiver.class));
        ActivityRecognitionStartupService.start(app());
        // Starting the service queues an intent; runService runs it, and its foreground
        // notification must carry the startup summary text.
        Notification restoring = shadowOf(runService(shadowOf(app()).getNextStartedService())).getLastForegroundNotification();
        assertEquals(app().getString(R.string.notification_startup_summary), shadowOf(restoring).getContentText());

        MainActivity_ again = launch();
        // A second launch starts nothing, so the wizard is shown only once per install.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void triggersShowOneCardEachInTheDashboardOrder() {
        shadowOf(app()).grantPermissions(ALL_PERMISSIONS);
        Preferences.setBoolean(app(), "preferences_warning_shown", true);
        GooglePlayPurchase.setPurchased(app(), true);
        Timer timer = everyDay(new Timer());
        timer.start_hours = 8;
        timer.start_minutes = 0;
        timer.stop_hours = 9;
        timer.stop_minutes = 30;
        timer.store(app());
        WiFi wifi = everyDay(new WiFi());
        wifi.SSID = "home";
        wifi.BSSID = "00:11:22:33:44:55";
        wifi.store(app());
        everyDay(new Running()).store(app());
        Countdown countdown = new Countdown();
        countdown.minutes = 10;
        countdown.store(app());

        MainActivity_ activity = launch();

        // Countdown comes first though it was stored last, so card order follows the dashboard's
        // ordering, not storage order.
        assertEquals(Arrays.asList("CountdownCard", "TimerCard", "WifiCard", "RunningCard"), cardNames(activity));
        // Index 1 is the timer card per the list above. Its title formats start 8:00 and stop 9:30
        // as zero-padded HH:mm, giving "08:00 - 09:30".
        assertEquals("Timer 08:00 - 09:30", ((TextView) cardView(activity, 1).findViewById(R.id.title)).getText().toString());
        assertNull("no wizard when triggers exist", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wizardPagesThroughSixSlidesWithoutSkipAndIsRemembered() {
        ActivityController<WizardActivity> controller = Robolectric.buildActivity(WizardActivity.class).setup();
        Activity wizard = controller.get();
        Button next = findButton(wizard, "Next");
        assertNull("no skip", findButton(wizard, "Skip"));
        // Five clicks move from page 1 to page 6, the last page, where the same button reads
        // "Finish".
        for (int i = 0; i < 5; i++) {
            next.performClick();
        }
        assertEquals("Finish", next.getText().toString());
        assertEquals(app().getString(R.string.wizard_page6_title),
                ((TextView) ((android.view.ViewGroup) next.getParent()).getChildAt(0)).getText().toString());
        next.performClick();
        assertTrue(wizard.isFinishing());
        // The wizard-shown flag is checked after the whole lifecycle has run, so the test does not
        // depend on which callback writes it.
        controller.pause().stop().destroy();
        assertTrue(Preferences.getBoolean(app(), "preferences_wizard_shown"));
    }

    @Test
    public void usageAgreementCardDismissedByLongPressIsNotShownAgain() {
        MainActivity_ activity = launch();
        // Card 0 is the usage agreement on a fresh install; a long press dismisses it and a new
        // launch must not show it.
        cardView(activity, 0).performLongClick();
        settle();

        assertFalse(cardNames(launch()).contains("UsageAgreementCard"));
    }

    @Test
    public void permissionsButtonAsksForTheMissingOnesAndTheAnswerRefreshes() {
        // Only the two Bluetooth permissions are granted, so the request must ask for the rest and
        // skip these.
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        MainActivity_ activity = launch();
        // Index 1 is the permissions card.
        click(cardView(activity, 1).findViewById(R.id.button_give_permission));

        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertFalse(Arrays.asList(asked).contains(Manifest.permission.BLUETOOTH));

        shadowOf(app()).grantPermissions(ALL_PERMISSIONS);
        // Alarms are cleared first so the alarm found afterwards can only come from handling the
        // permission result.
        alarms().getScheduledAlarms().clear();
        // A fresh int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        activity.onRequestPermissionsResult(1, asked, new int[asked.length]);
        settle();
        assertFalse(cardNames(activity).contains("PermissionsCard"));
        assertNotNull("triggers reinstalled", alarmFor(RescheduleReceiver.class));
    }

    @Test
    public void menuTogglesBluetoothOpensSettingsAndHelp() {
        MainActivity_ activity = launch();
        shadowOf(activity).getNextStartedActivity();

        // The same menu item toggles Bluetooth, so two selections go on and then back off.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.btToggleMenuItem));
        assertTrue(bluetoothOn());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.btToggleMenuItem));
        assertFalse(bluetoothOn());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.settingsMenu));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.helpMenu));
        // Help opens the about help page as an ACTION_VIEW of its URL.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(app().getString(R.string.url_helppage_about), help.getDataString());
    }

    private static Button findButton(Activity activity, String text) {
        // The search starts at the activity's content view, so only the activity's own layout is
        // walked.
        android.view.ViewGroup page = (android.view.ViewGroup) activity.findViewById(android.R.id.content);
        return findButton(page, text);
    }

    /**
     * Depth-first search returning the first visible Button whose text equals the given one
     * exactly. Hidden buttons are skipped, so null also covers a button that exists but is not
     * visible, which is what the "no skip" check relies on.
     */
    private static Button findButton(android.view.View view, String text) {
        if (view instanceof Button && view.getVisibility() == android.view.View.VISIBLE
                && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = findButton(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
