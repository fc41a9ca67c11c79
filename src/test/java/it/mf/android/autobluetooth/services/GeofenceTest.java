/*
 * Covers a place picked in the geofence editor and the geofences registered with location
 * services. The editor seeds from the last known location and moves to the place returned by
 * PlacePicker. It must still open when there is no location or no permission. Fences planned today
 * are registered at launch and after a refresh. A transition delivered to a fence's PendingIntent
 * switches Bluetooth, and a fence not planned today is unregistered by its transition. The
 * registered map is shared across tests, so it is cleared before each one.
 */
package it.mf.android.autobluetooth.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.ui.PlacePicker;

import it.mf.android.autobluetooth.AppRunner;
import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.billing.GooglePlayPurchase;
import it.mf.android.autobluetooth.data.GeoFence;
import it.mf.android.autobluetooth.ui.activities.MainActivity_;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.ui.bus.CreateNew;
import it.mf.android.autobluetooth.ui.views.EditGeofenceView_;
import it.mf.android.autobluetooth.utils.Preferences;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A place picked in the editor is registered with location services and switches Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceTest extends AppRunner {

    /**
     * Sets the purchase flag, marks the warning shown and grants both location permissions. It
     * also empties the registered map so counts start from zero.
     */
    @Before
    public void proWithLocation() {
        GooglePlayPurchase.setPurchased(app(), true);
        Preferences.setBoolean(app(), "preferences_warning_shown", true);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        registered().clear();
    }

    @Test
    public void editorSeedsFromTheLastLocationMovesToThePickedPlaceAndRegistersIt() {
        // A GPS fix at 45.5, 9.25 with the current time seeds the new fence's latitude; the street
        // reads "Cannot geocode".
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(45.5);
        last.setLongitude(9.25);
        last.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        MainActivity_ activity = launch();

        Bus.sendCreateNew(CreateNew.TYPE_GEOFENCE);
        settle();
        Dialog editor = dialog();
        EditGeofenceView_ view = find(editor.getWindow().getDecorView(), EditGeofenceView_.class);
        GeoFence fence = (GeoFence) GeoFence.getCurrentlyEdited();
        assertEquals(45.5, fence.lat, 0);
        assertEquals("Cannot geocode", view.streetTextView.getText().toString());

        click(view.findViewById(R.id.imageButton));
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlacePicker.ACTION_PICK_PLACE, picker.getAction());
        // The picker's result at 44.0, 11.0 replaces the seeded place, as the stored latitude
        // shows.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(PlacePicker.EXTRA_LATITUDE, 44.0).putExtra(PlacePicker.EXTRA_LONGITUDE, 11.0));
        settle();
        // The exit choice is stored as whenEnters false.
        view.exitRadioItem.setChecked(true);
        click(editor.findViewById(R.id.setButton));

        GeoFence[] stored = GeoFence.loadAll(app());
        assertEquals(1, stored.length);
        assertEquals(44.0, stored[0].lat, 0);
        assertFalse(stored[0].whenEnters);
        int card = cardNames(activity).indexOf("GeofenceCard");
        // The card title reads "Street is unknown" for the picked place.
        assertEquals("Street is unknown", ((TextView) cardView(activity, card).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void editorOpensWithNoLastLocationAndWithoutLocationPermission() {
        launch();
        // First pass: permissions granted but no last location. Second pass: permissions denied.
        // Each time the editor shows and the edited fence is not valid.
        for (boolean permitted : new boolean[] {true, false}) {
            if (!permitted) {
                shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            Bus.sendCreateNew(CreateNew.TYPE_GEOFENCE);
            settle();
            assertTrue(find(dialog().getWindow().getDecorView(), EditGeofenceView_.class).isShown());
            assertFalse(((GeoFence) GeoFence.getCurrentlyEdited()).isValid());
            // Dismissed so the second pass opens a fresh editor.
            dialog().dismiss();
        }
    }

    @Test
    public void plannedFencesAreRegisteredAlsoLaterOnesAndATransitionSwitchesBluetooth() {
        // The fence stored before launch is registered at launch. The one stored later is
        // registered after askRefresh, making 2.
        fence(45.0, true).store(app());
        launch();
        assertEquals(1, registered().size());

        fence(46.0, false).store(app());
        Bus.askRefresh();
        settle();
        assertEquals("a fence added later is registered too", 2, registered().size());

        // The test takes the first registered id as the enabling fence and the second as the
        // disabling one.
        transition(registered().keySet().iterator().next());
        assertTrue(bluetoothOn());
        String off = (String) registered().keySet().toArray()[1];
        transition(off);
        assertFalse(bluetoothOn());
    }

    @Test
    public void transitionOfAFenceNotPlannedTodayRemovesIt() {
        launch();
        for (String lat : new String[] {"45.0", "46.0"}) {
            // The request id is built by hand from underscore-separated fields. The days field is
            // 127 with today's bit cleared, and the latitude differs on each pass.
            String notToday = "true_true_" + (127 & ~todayBit()) + "_" + lat + "_9.0_100.0";
            PendingIntent target = PendingIntent.getService(app(), 0, new Intent(app(), GeoFenceIntentService.class), 0);
            // Registers the fence directly with a null client and a PendingIntent for
            // GeoFenceIntentService.
            LocationServices.GeofencingApi.addGeofences(null, new GeofencingRequest.Builder()
                    .addGeofence(new com.google.android.gms.location.Geofence.Builder().setRequestId(notToday).build()).build(), target);

            transition(notToday);
            // The second pass checks that removal still works after a fence was already removed.
            assertFalse("removed, also after an earlier removal", registered().containsKey(notToday));
        }
        assertFalse(bluetoothOn());
    }

    /**
     * Builds an every-day fence at the given latitude and longitude 9.0 with the given enable
     * choice. It is not stored.
     */
    private static GeoFence fence(double lat, boolean doEnable) {
        GeoFence fence = everyDay(new GeoFence());
        fence.lat = lat;
        fence.lon = 9.0;
        fence.doEnable = doEnable;
        return fence;
    }

    private static Map<String, PendingIntent> registered() {
        // Returns the map from request id to PendingIntent kept by GeofencingApi.
        return LocationServices.GeofencingApi.getRegisteredGeofences();
    }

    /** The device reports crossing a registered fence to the PendingIntent it was registered with. */
    private void transition(String requestId) {
        try {
            // The event extras list only the id being crossed.
            registered().get(requestId).send(app(), 0,
                    new Intent().putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new String[] {requestId}));
        } catch (PendingIntent.CanceledException e) {
            // A cancelled PendingIntent fails the test with the cause attached.
            throw new AssertionError(e);
        }
        settle();
    }
}
