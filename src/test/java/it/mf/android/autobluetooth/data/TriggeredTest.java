/*
 * Drives the Triggered list directly and checks how each change to it switches Bluetooth. A
 * trigger enters the list only when it is stored and planned today, and only once. Removing the
 * last entry turns Bluetooth off, except when timers are switched off or a device is connected
 * with leave-on set. Removals by kind touch only their own ids. Each test stores its triggers
 * first, then adds and removes them and reads bluetoothOn, size or hasId.
 */
package it.mf.android.autobluetooth.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.mf.android.autobluetooth.AppRunner;
import it.mf.android.autobluetooth.utils.BluetoothUtil;
import it.mf.android.autobluetooth.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list of triggers in effect, and when it switches Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class TriggeredTest extends AppRunner {

    @Test
    public void onlyTriggersPlannedTodayAreSetOnceEachTurningBluetoothOn() {
        // Neither passed through everyDay nor stored, this Call is not planned, so setTriggered
        // adds nothing and Bluetooth stays off.
        Call notPlanned = new Call();
        Triggered.setTriggered(app(), notPlanned);
        assertFalse(Triggered.hasTriggers(app()));
        assertFalse(bluetoothOn());

        Call call = everyDay(new Call());
        call.store(app());
        Triggered.setTriggered(app(), call);
        // Setting the same trigger a second time leaves one entry, so size reads 1.
        Triggered.setTriggered(app(), call);
        assertEquals(1, Triggered.size(app()));
        assertTrue(bluetoothOn());
    }

    @Test
    public void withTimersSwitchedOffNothingTurnsBluetoothOnOrOff() {
        // With this preference false the trigger still enters the list. Bluetooth is not switched
        // on by adding it, and a manual enable survives its removal.
        Preferences.setBoolean(app(), "preference_timers_active", false);
        Call call = everyDay(new Call());
        call.store(app());
        Triggered.setTriggered(app(), call);
        assertTrue(Triggered.hasTriggers(app()));
        assertFalse(bluetoothOn());

        BluetoothUtil.enable(app());
        Triggered.removeTriggered(app(), call);
        assertTrue(bluetoothOn());
    }

    @Test
    public void bluetoothGoesOffWhenTheLastTriggerEndsAndDeletedOnesAreDropped() {
        Call call = everyDay(new Call());
        call.store(app());
        OutgoingCall outgoing = everyDay(new OutgoingCall());
        outgoing.store(app());
        Triggered.setTriggered(app(), call);
        Triggered.setTriggered(app(), outgoing);

        // The deleted OutgoingCall keeps its id in the list until prepareDisconnection drops it.
        // The call remains as one entry, so Bluetooth stays on until that entry is removed.
        outgoing.delete(app());
        Triggered.prepareDisconnection(app());
        assertEquals("a deleted trigger is dropped", 1, Triggered.size(app()));
        assertTrue(bluetoothOn());

        Triggered.removeTriggered(app(), call);
        assertFalse(bluetoothOn());
    }

    @Test
    public void leaveOnIfConnectedKeepsBluetoothOnOnlyWhileADeviceIsConnected() {
        Preferences.setBoolean(app(), "preferences_bluetooth_leave_on_if_connected", true);
        // With both preferences true, removing the last trigger leaves Bluetooth on and records
        // bluetooth_left_on. Once connected reads false, the same removal turns it off.
        Preferences.setBoolean(app(), "bluetooth_connected", true);
        Call call = everyDay(new Call());
        call.store(app());
        Triggered.setTriggered(app(), call);
        Triggered.removeTriggered(app(), call);
        assertTrue(bluetoothOn());
        assertTrue(Preferences.getBoolean(app(), "bluetooth_left_on"));

        Preferences.setBoolean(app(), "bluetooth_connected", false);
        Triggered.setTriggered(app(), call);
        Triggered.removeTriggered(app(), call);
        assertFalse(bluetoothOn());
    }

    @Test
    public void kindRemovalsDropOnlyTheirOwnIdsAndABrokenListReadsEmpty() {
        WiFi wifi = everyDay(new WiFi());
        wifi.BSSID = "aa";
        wifi.SSID = "a";
        wifi.store(app());
        Driving driving = everyDay(new Driving());
        driving.store(app());
        Triggered.setTriggered(app(), wifi);
        Triggered.setTriggered(app(), driving);

        // removeWifi drops only the WiFi id and keeps the Driving one; removeDriving then empties
        // the list.
        Triggered.removeWifi(app());
        assertFalse(Triggered.hasId(app(), wifi.getId()));
        assertTrue(Triggered.hasId(app(), driving.getId()));
        Triggered.removeDriving(app());
        assertFalse(Triggered.hasTriggers(app()));

        // Text that cannot be parsed as the stored list makes size read 0 instead of throwing.
        Preferences.setStringPreference(app(), "preference_triggered", "{broken");
        assertEquals(0, Triggered.size(app()));
    }
}
