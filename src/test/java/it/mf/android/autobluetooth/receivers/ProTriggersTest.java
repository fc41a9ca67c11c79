/*
 * Stores an every-day trigger of each kind, sends the broadcast the device would send, and reads
 * the Bluetooth state. The kinds are battery charge, incoming call, outgoing call, countdown and
 * startup. The call tests run without the purchase flag; the others set it. The countdown test
 * goes through the UI: it creates the countdown from the bus and fills its editor. It then runs
 * and cancels it from its card, checking that another trigger ending meanwhile does not turn
 * Bluetooth off. The boot test needs a startup trigger planned today before Bluetooth goes on.
 */
package it.mf.android.autobluetooth.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Button;

import it.mf.android.autobluetooth.AppRunner;
import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.billing.GooglePlayPurchase;
import it.mf.android.autobluetooth.data.BatteryCharge;
import it.mf.android.autobluetooth.data.Call;
import it.mf.android.autobluetooth.data.Countdown;
import it.mf.android.autobluetooth.data.OutgoingCall;
import it.mf.android.autobluetooth.data.Startup;
import it.mf.android.autobluetooth.data.Timer;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.ui.activities.MainActivity_;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.ui.bus.CreateNew;
import it.mf.android.autobluetooth.ui.views.EditCountdownView_;
import it.mf.android.autobluetooth.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Battery charge, calls, countdown and startup, behind the PRO check. */
@RunWith(RobolectricTestRunner.class)
public class ProTriggersTest extends AppRunner {

    @Test
    public void powerConnectedTurnsBluetoothOnAndDisconnectedOff() {
        GooglePlayPurchase.setPurchased(app(), true);
        everyDay(new BatteryCharge()).store(app());
        launch();

        broadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(bluetoothOn());
        broadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertFalse(bluetoothOn());
    }

    @Test
    public void incomingCallRingingTurnsBluetoothOnAndIdleOff() {
        everyDay(new Call()).store(app());

        // With only an incoming call trigger stored, OFFHOOK leaves Bluetooth off. RINGING turns
        // it on and IDLE turns it off.
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertFalse("no outgoing call trigger", bluetoothOn());
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        assertTrue(bluetoothOn());
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE));
        assertFalse(bluetoothOn());
    }

    @Test
    public void outgoingCallOffhookTurnsBluetoothOnAndIdleOff() {
        everyDay(new OutgoingCall()).store(app());

        // The mirror case: with only an outgoing call trigger, RINGING is ignored and OFFHOOK
        // turns Bluetooth on.
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        assertFalse("no incoming call trigger", bluetoothOn());
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK));
        assertTrue(bluetoothOn());
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE));
        assertFalse(bluetoothOn());
    }

    @Test
    public void countdownRunsFromItsCardUntilItsEndOrCancel() {
        Preferences.setBoolean(app(), "preferences_warning_shown", true);
        GooglePlayPurchase.setPurchased(app(), true);
        MainActivity_ activity = launch();
        Bus.sendCreateNew(CreateNew.TYPE_COUNTDOWN);
        settle();
        Dialog editor = dialog();
        EditCountdownView_ view = find(editor.getWindow().getDecorView(), EditCountdownView_.class);
        // "ten" is not a number, so the set button stays disabled after checkCompleteness. "10"
        // enables it and is stored as 10 minutes.
        view.editText.setText("ten");
        view.checkCompleteness();
        assertFalse(editor.findViewById(R.id.setButton).isEnabled());
        view.editText.setText("10");
        view.checkCompleteness();
        click(editor.findViewById(R.id.setButton));
        assertEquals(10, Countdown.loadAll(app())[0].minutes);

        // The card index is found by class name among the listed cards.
        int card = cardNames(activity).indexOf("CountdownCard");
        click(cardView(activity, card).findViewById(R.id.button_run_countdown));
        assertTrue(bluetoothOn());
        assertNotNull(alarmFor(CountdownEndReceiver.class));
        // A call ringing then going idle adds and removes its own entry. The running countdown's
        // entry remains, so Bluetooth stays on.
        everyDay(new Call()).store(app());
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_RINGING));
        broadcast(phoneState(TelephonyManager.EXTRA_STATE_IDLE));
        assertTrue("another trigger's end leaves it on", bluetoothOn());
        // While the countdown runs, its card button shows the cancel label.
        assertEquals(app().getString(R.string.button_cancel_trigger),
                ((Button) cardView(activity, card).findViewById(R.id.button_run_countdown)).getText().toString());
        // The end alarm turns Bluetooth off and clears the running state.
        fire(CountdownEndReceiver.class);
        assertFalse(bluetoothOn());
        assertFalse(Countdown.isRunning(app()));

        click(cardView(activity, card).findViewById(R.id.button_run_countdown));
        assertTrue(bluetoothOn());
        // A second click while running cancels: Bluetooth goes off and the countdown no longer
        // runs.
        click(cardView(activity, card).findViewById(R.id.button_run_countdown));
        assertFalse("cancelled", bluetoothOn());
        assertFalse(Countdown.isRunning(app()));
    }

    @Test
    public void bootResetsTriggeredTurnsBluetoothOnAndReinstallsTriggers() {
        GooglePlayPurchase.setPurchased(app(), true);
        setNow(12, 0);
        Timer timer = everyDay(timer(11, 0, 13, 0));
        timer.store(app());
        Triggered.setTriggered(app(), timer);
        Startup notToday = new Startup();
        // 127 with today's bit cleared plans the startup trigger on every day but today, so the
        // first boot leaves Bluetooth off.
        notToday.days = 127 & ~todayBit();
        notToday.store(app());
        // BluetoothUtil is not imported in this file, hence the full name.
        it.mf.android.autobluetooth.utils.BluetoothUtil.disable(app());
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertFalse("startup not planned today", bluetoothOn());

        everyDay(new Startup()).store(app());
        // After an every-day Startup is stored, boot drops the timer's id from the list, turns
        // Bluetooth on, and installs the start and reschedule alarms.
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertFalse(Triggered.hasId(app(), timer.getId()));
        assertTrue(bluetoothOn());
        assertNotNull(alarmFor(BTOnBroadcastReceiver.class));
        assertNotNull(alarmFor(RescheduleReceiver.class));
    }

    /**
     * Builds a PHONE_STATE_CHANGED intent carrying the given EXTRA_STATE string.
     */
    private static Intent phoneState(String state) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
    }
}
