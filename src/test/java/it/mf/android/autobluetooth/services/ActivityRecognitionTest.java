/*
 * Stores a driving trigger and launches the app, which requests activity updates. It then feeds
 * activity results through the PendingIntent given with that request and checks the Bluetooth
 * state after each one. Deleting the trigger and restarting ActivityRecognitionStartupService must
 * remove the request.
 */
package it.mf.android.autobluetooth.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import it.mf.android.autobluetooth.AppRunner;
import it.mf.android.autobluetooth.billing.GooglePlayPurchase;
import it.mf.android.autobluetooth.data.Driving;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Driving, biking and running switch Bluetooth through activity recognition. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRecognitionTest extends AppRunner {

    @Test
    public void drivingResultTurnsBluetoothOnAnotherActivityOffAndNoTriggerStopsUpdates() {
        GooglePlayPurchase.setPurchased(app(), true);
        Driving driving = everyDay(new Driving());
        driving.store(app());
        launch();
        // getRequestedUpdates returns the PendingIntent of the current request, or null once
        // updates are removed.
        assertNotNull("updates requested", ActivityRecognitionClient.getRequestedUpdates());

        // IN_VEHICLE at 40 leaves Bluetooth off and at 80 turns it on. TILTING does not turn it
        // off, while STILL does.
        result(DetectedActivity.IN_VEHICLE, 40);
        assertFalse("not confident enough", bluetoothOn());
        result(DetectedActivity.IN_VEHICLE, 80);
        assertTrue("the first driving result after start counts", bluetoothOn());
        result(DetectedActivity.TILTING, 90);
        assertTrue(bluetoothOn());
        result(DetectedActivity.STILL, 90);
        assertFalse(bluetoothOn());

        driving.delete(app());
        // With no driving trigger left, restarting the startup service removes the request.
        ActivityRecognitionStartupService.start(app());
        settle();
        assertNull("updates removed", ActivityRecognitionClient.getRequestedUpdates());
    }

    /** The device sends an activity result to the PendingIntent given with the request. */
    private void result(int type, int confidence) {
        try {
            // The extras carry the activity type and confidence under ActivityRecognitionResult's
            // keys.
            ActivityRecognitionClient.getRequestedUpdates().send(app(), 0, new Intent()
                    .putExtra(ActivityRecognitionResult.EXTRA_TYPE, type)
                    .putExtra(ActivityRecognitionResult.EXTRA_CONFIDENCE, confidence));
        } catch (PendingIntent.CanceledException e) {
            // A cancelled PendingIntent fails the test with the cause attached.
            throw new AssertionError(e);
        }
        settle();
    }
}
