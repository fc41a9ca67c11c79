/*
 * Tests PRO status against a fake store binder handed to billing binds, with trial, coupon and
 * expiry paths alongside. Store answers every query with success and the items it was built with.
 * bindStore makes Robolectric connect the app's billing bind to that store. Each test then
 * launches, opens settings, clicks or broadcasts, and checks Pro, stored triggers, toasts or the
 * notification.
 */
package it.mf.android.autobluetooth.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.android.vending.billing.IInAppBillingService;

import it.mf.android.autobluetooth.AppRunner;
import it.mf.android.autobluetooth.Constants;
import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.Driving;
import it.mf.android.autobluetooth.data.GeoFence;
import it.mf.android.autobluetooth.data.NFC;
import it.mf.android.autobluetooth.data.Startup;
import it.mf.android.autobluetooth.data.Timer;
import it.mf.android.autobluetooth.receivers.RescheduleReceiver;
import it.mf.android.autobluetooth.ui.activities.MainActivity_;
import it.mf.android.autobluetooth.ui.activities.SettingsActivity;
import it.mf.android.autobluetooth.ui.activities.SettingsTest;
import it.mf.android.autobluetooth.utils.Preferences;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The trial and buying PRO. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest extends AppRunner {

    /** The billing answers of a store where the user owns the given items. */
    static class Store extends IInAppBillingService.Stub {
        final ArrayList<String> owned;
        /**
         * Every getBuyIntent call answers with this code. The go-PRO test relies on it ending in
         * the message that the purchase was downloaded again.
         */
        int buyResponse = 7;

        Store(String... owned) {
            // A copy, so the list belongs to this store alone.
            this.owned = new ArrayList<>(java.util.Arrays.asList(owned));
        }

        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", buyResponse);
            return answer;
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", 0);
            // The owned list is returned under the key CheckPurchase reads, with response code 0.
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", owned);
            return answer;
        }
    }

    private static void bindStore(Store store) {
        // An app bindService call with an equal intent, same action and same package, is connected
        // to this store under a made-up component name.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "Billing"), store);
    }

    @Test
    public void appStaysUnpaidWithoutAStoreAnswer() {
        // The first launch has no store bound, so no purchase can be reported. Even so, the
        // every-day NFC trigger of a free user is kept.
        everyDay(new NFC()).store(app());
        launch();
        assertFalse(Pro.isPro(app()));
        assertEquals("a free user's NFC trigger stays", 1, NFC.loadAll(app()).length);
        // A store that owns only some other item still leaves the user unpaid.
        bindStore(new Store("some.other.item"));
        launch();
        assertFalse(Pro.isPro(app()));
    }

    @Test
    public void anOwnedItemReportedByTheStoreMakesTheUserProAtStart() {
        bindStore(new Store(Constants.BILLING_ITEM_ID));
        launch();
        assertTrue(GooglePlayPurchase.hasPurchased(app()));
        assertTrue(Pro.isPro(app()));
    }

    @Test
    public void goProEntryBindsBillingAndAnAlreadyOwnedAnswerRestoresPro() {
        bindStore(new Store());
        // The go-PRO settings entry is clicked with a store that owns nothing. The test expects
        // the toast for a purchase downloaded again and PRO status after the bind settles.
        PreferenceFragment goPro = SettingsTest.open(new SettingsActivity.GoPROFragment());
        SettingsTest.clickPreference(goPro, "preference_no_ads");
        settle();
        assertEquals(app().getString(R.string.purchase_pro_redownloaded), ShadowToast.getTextOfLatestToast());
        assertTrue(Pro.isPro(app()));
    }

    @Test
    public void trialServerRefusesSoNoTrialFromTheCardOrSettings() {
        MainActivity_ activity = launch();
        // The trial card is found by class name. Its activate button is clicked, and the error
        // toast is expected since the trial server refuses in this environment.
        int card = cardNames(activity).indexOf("AdvertiseTrialCard");
        click(cardView(activity, card).findViewById(R.id.activateTrialButton));
        assertEquals(app().getString(R.string.trial_activation_error), ShadowToast.getTextOfLatestToast());

        // Clearing toasts makes the second check see only the toast from the settings entry.
        ShadowToast.reset();
        SettingsTest.clickPreference(SettingsTest.open(new SettingsActivity.GoPROFragment()), "preference_activate_trial");
        settle();
        assertEquals(app().getString(R.string.trial_activation_error), ShadowToast.getTextOfLatestToast());
        assertFalse(Trial.hasBeenActivated(app()));
        assertFalse(Pro.isPro(app()));
    }

    @Test
    public void anActiveUnexpiredTrialCountsAsProAndAnExpiredOneDoesNot() {
        // An activated trial with a far-future expiry counts as PRO, and a past expiry does not. A
        // coupon purchase then makes the user PRO on its own.
        Preferences.setBoolean(app(), "preferences_trial_activated", true);
        Preferences.setString(app(), "preferences_trial_expire_date", "2999-01-01T00:00:00.000+01:00");
        assertTrue(Pro.isPro(app()));
        Preferences.setString(app(), "preferences_trial_expire_date", "2001-01-01T00:00:00.000+01:00");
        assertFalse(Pro.isPro(app()));
        CouponPurchase.setPurchased(app());
        assertTrue(Pro.isPro(app()));
    }

    @Test
    public void expiryDeletesProTriggersOfANonProUserAndNotifiesOnce() {
        everyDay(timer(8, 0, 9, 0)).store(app());
        GeoFence fence = everyDay(new GeoFence());
        fence.lat = 45;
        fence.lon = 9;
        fence.store(app());
        everyDay(new Driving()).store(app());
        everyDay(new Startup()).store(app());

        // For a user who is not PRO, the reschedule broadcast keeps the timer and deletes the
        // geofence, driving and startup triggers. It also posts notification 101010.
        broadcast(new Intent(app(), RescheduleReceiver.class));
        assertEquals(1, Timer.loadAll(app()).length);
        assertEquals(0, GeoFence.loadAll(app()).length);
        assertEquals(0, Driving.loadAll(app()).length);
        assertEquals(0, Startup.loadAll(app()).length);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(101010));

        notifications.cancelAll();
        // After cancelling, a second reschedule posts nothing, because nothing is left to delete.
        broadcast(new Intent(app(), RescheduleReceiver.class));
        assertNull("notified once", shadowOf(notifications).getNotification(101010));
    }
}
