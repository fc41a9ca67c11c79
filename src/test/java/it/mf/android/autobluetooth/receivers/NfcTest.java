/*
 * Opens NFCStartActivity as a scanned tag would, then checks the message it shows and the
 * Bluetooth state. Inside a stored window planned today, Bluetooth goes on and an alarm for
 * BTOffBroadcastReceiver carrying INTENT_NFC turns it off when fired. Outside any window the
 * not-found message shows and Bluetooth stays off. The windows are stored first and the clock is
 * set before the tag is read.
 */
package it.mf.android.autobluetooth.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import it.mf.android.autobluetooth.AppRunner;
import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.NFC;
import it.mf.android.autobluetooth.ui.activities.NFCStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An NFC tag inside a planned window turns Bluetooth on until the window's stop. */
@RunWith(RobolectricTestRunner.class)
public class NfcTest extends AppRunner {

    @Test
    public void tagInsideTheWindowTurnsBluetoothOnUntilItsStop() throws Exception {
        storeWindowFrom11To13();
        NFC otherDay = new NFC();
        otherDay.start_hours = 10;
        otherDay.stop_hours = 12;
        // 127 with today's bit cleared plans this window every day but today. It also covers
        // 11:30, so the found message must come from the 11:00 to 13:00 window.
        otherDay.days = 127 & ~todayBit();
        otherDay.store(app());
        setNow(11, 30);

        Activity screen = tag();
        assertEquals(app().getString(R.string.label_nfc_start_found), message(screen));
        assertTrue(bluetoothOn());
        // The action is read from the intent saved inside the alarm's PendingIntent.
        Intent stop = shadowOf(alarmFor(BTOffBroadcastReceiver.class).operation).getSavedIntent();
        assertEquals(BTOffBroadcastReceiver.INTENT_NFC, stop.getAction());

        fire(BTOffBroadcastReceiver.class);
        assertFalse(bluetoothOn());

        // Sleeps for real past the three seconds named in the message before checking that the
        // screen is finishing.
        Thread.sleep(3500);
        assertTrue("closes after 3 s", screen.isFinishing());
    }

    @Test
    public void tagOutsideAnyWindowSaysNotFound() {
        storeWindowFrom11To13();
        setNow(14, 0);

        assertEquals(app().getString(R.string.label_nfc_start_not_found), message(tag()));
        assertFalse(bluetoothOn());
    }

    private static void storeWindowFrom11To13() {
        NFC nfc = everyDay(new NFC());
        nfc.start_hours = 11;
        nfc.stop_hours = 13;
        nfc.start_minutes = nfc.stop_minutes = 0;
        nfc.store(app());
    }

    /**
     * Builds the activity with its intent through create, start and resume, then settles before
     * handing it back.
     */
    private Activity tag() {
        Activity screen = Robolectric.buildActivity(NFCStartActivity.class, new Intent(NFCStartActivity.INTENT)).setup().get();
        settle();
        return screen;
    }

    /**
     * Reads the text the activity shows in act_msg.
     */
    private static String message(Activity screen) {
        return ((TextView) screen.findViewById(R.id.act_msg)).getText().toString();
    }
}
