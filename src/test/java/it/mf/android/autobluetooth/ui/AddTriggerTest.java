/*
 * Robolectric tests of the dashboard's trigger editing. They open the add-trigger chooser, the
 * per-kind editor dialogs, the pro-only gate and the long-press delete confirmation. Each test
 * drives the real MainActivity_ through the AppRunner helpers and then checks what was stored
 * through the data classes' loadAll and Triggered. Stored triggers, purchase state and the clock
 * are set before launch() so the dashboard builds its cards from them. chooser() reopens the add
 * dialog for each pick because choosing a kind replaces the chooser with an editor.
 */
package it.mf.android.autobluetooth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import it.mf.android.autobluetooth.AppRunner;
import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.billing.GooglePlayPurchase;
import it.mf.android.autobluetooth.data.Call;
import it.mf.android.autobluetooth.data.Driving;
import it.mf.android.autobluetooth.data.Timer;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.ui.activities.MainActivity_;
import it.mf.android.autobluetooth.ui.activities.SettingsActivity;
import it.mf.android.autobluetooth.ui.fragments.dialogs.AddTriggerChoiceFragment;
import it.mf.android.autobluetooth.ui.fragments.dialogs.EditDialogFragment;
import it.mf.android.autobluetooth.ui.views.AddTriggerView_;
import it.mf.android.autobluetooth.ui.views.EditBatteryChargeView_;
import it.mf.android.autobluetooth.ui.views.EditDrivingView_;
import it.mf.android.autobluetooth.ui.views.EditNFCView_;
import it.mf.android.autobluetooth.ui.views.EditTimerView_;
import it.mf.android.autobluetooth.ui.views.EditWifiView_;
import it.mf.android.autobluetooth.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adding, editing and deleting a trigger from the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class AddTriggerTest extends AppRunner {

    @Test
    public void chooserOffersTwelveKindsAndOpensFreeEditors() {
        MainActivity_ activity = launch();
        List<AddTriggerView_> kinds = chooser(activity);
        // The chooser lists kinds in view-tree order, so indices are positional: 0 is the timer
        // and 11 the startup kind. Indices 1, 2 and 3 below are expected to open the WiFi, NFC and
        // battery-charge editors.
        assertEquals(12, kinds.size());
        assertEquals(app().getString(R.string.trigger_timer), kinds.get(0).textView6.getText().toString());
        assertEquals(app().getString(R.string.trigger_startup), kinds.get(11).textView6.getText().toString());

        // Both the image (imgView) and the label (textView6) of a kind open its editor; the test
        // uses each.
        click(kinds.get(0).imgView);
        assertNotNull(find(dialog().getWindow().getDecorView(), EditTimerView_.class));
        // Robolectric's started-activity queue is popped one entry at a time, so this drains
        // whatever launch() started. The next pop can then only be the help page's intent.
        shadowOf(activity).getNextStartedActivity();
        click(dialog().findViewById(R.id.helpImageView));
        assertEquals(app().getString(R.string.url_helppage_timer), shadowOf(activity).getNextStartedActivity().getDataString());
        click(chooser(activity).get(1).textView6);
        assertNotNull(find(dialog().getWindow().getDecorView(), EditWifiView_.class));
        click(chooser(activity).get(2).imgView);
        EditNFCView_ nfc = find(dialog().getWindow().getDecorView(), EditNFCView_.class);
        // The label's text before any pick is the reference for the assertion below, whatever the
        // view shows when unset.
        String unset = nfc.startTimeLabel.getText().toString();
        click(nfc.startTimePickerButton);
        // The dialog on top now is the time picker the button opened; cancelling it is the "closed
        // without a pick" case.
        cancel(dialog());
        assertEquals("a picker closed without a pick sets no time", unset, nfc.startTimeLabel.getText().toString());
    }

    @Test
    public void dialogsClosedWithoutTheirButtonsLeaveTheBus() throws Exception {
        MainActivity_ activity = launch();
        // Each dialog is closed by cancel (back key or outside touch), not by its buttons. onBus
        // must still report the fragment gone afterwards.
        click(activity.button_add);
        cancel(dialog());
        assertFalse(onBus(AddTriggerChoiceFragment.class));

        click(chooser(activity).get(0).imgView);
        cancel(dialog());
        assertFalse(onBus(EditDialogFragment.class));
    }

    @Test
    public void proKindOpensTheNoProDialogWhoseButtonOpensSettingsUnlessPro() {
        MainActivity_ activity = launch();
        // Drains the launch's pending start so the Settings intent asserted below is the one the
        // go-pro button sent.
        shadowOf(activity).getNextStartedActivity();
        click(chooser(activity).get(3).imgView);
        Dialog noPro = dialog();
        assertEquals(app().getString(R.string.button_go_pro), ((TextView) noPro.findViewById(R.id.setButton)).getText().toString());
        click(noPro.findViewById(R.id.setButton));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The same position 3 that showed the pro gate must, once purchased, open the
        // battery-charge editor directly.
        GooglePlayPurchase.setPurchased(app(), true);
        click(chooser(activity).get(3).imgView);
        assertNotNull(find(dialog().getWindow().getDecorView(), EditBatteryChargeView_.class));
    }

    @Test
    public void tappingACardEditsItsTriggerAndSavingReplacesTheOldOne() {
        Preferences.setBoolean(app(), "preferences_warning_shown", true);
        GooglePlayPurchase.setPurchased(app(), true);
        Timer old = everyDay(timer(8, 0, 9, 0));
        old.store(app());
        // 08:30 lies inside the 08:00–09:00 window, so the timer is marked triggered while it is
        // genuinely active.
        setNow(8, 30);
        Triggered.setTriggered(app(), old);
        everyDay(new Driving()).store(app());
        MainActivity_ activity = launch();

        // Cards are found by class name rather than fixed index, since the dashboard decides their
        // order.
        click(cardView(activity, cardNames(activity).indexOf("TimerCard")));
        Dialog editor = dialog();
        EditTimerView_ view = find(editor.getWindow().getDecorView(), EditTimerView_.class);
        assertEquals("08:00", view.startTimeLabel.getText().toString());
        // The edit dialog opens with its save button enabled because the loaded trigger is already
        // complete.
        assertTrue(editor.findViewById(R.id.setButton).isEnabled());
        click(view.startTimePickerButton);
        cancel(dialog());
        assertEquals("a picker closed without a pick keeps the time", "08:00", view.startTimeLabel.getText().toString());
        ((CheckBox) view.cardDayView.findViewById(R.id.sunday_checkBox)).setChecked(false);
        click(editor.findViewById(R.id.setButton));

        Timer[] timers = Timer.loadAll(app());
        // One timer after saving shows the edit replaced the stored trigger instead of adding a
        // second one.
        assertEquals(1, timers.length);
        // 127 is the mask with all seven day bits set, as everyDay is expected to produce.
        // Unchecking Sunday must clear the 64 bit, leaving 63.
        assertEquals(127 - 64, timers[0].days);
        // The saved trigger gets a fresh identity, so the triggered flag tied to the old id must
        // be dropped rather than carried over.
        assertFalse("old triggered state gone", Triggered.hasId(app(), old.getId()));

        // A second kind is edited straight after the first to catch editor state left over from
        // the previous dialog.
        click(cardView(activity, cardNames(activity).indexOf("DrivingCard")));
        editor = dialog();
        ((CheckBox) find(editor.getWindow().getDecorView(), EditDrivingView_.class).cardDayView.findViewById(R.id.sunday_checkBox)).setChecked(false);
        click(editor.findViewById(R.id.setButton));
        assertEquals("another kind edited right after", 127 - 64, Driving.loadAll(app())[0].days);
    }

    @Test
    public void longPressAsksBeforeDeletingAndCancelKeepsTheTrigger() {
        Preferences.setBoolean(app(), "preferences_warning_shown", true);
        GooglePlayPurchase.setPurchased(app(), true);
        Call call = everyDay(new Call());
        call.store(app());
        Triggered.setTriggered(app(), call);
        MainActivity_ activity = launch();
        // The position is read once and reused for both long presses; it stays valid because the
        // first, cancelled delete leaves the card list unchanged.
        int position = cardNames(activity).indexOf("IncomingCallCard");

        cardView(activity, position).performLongClick();
        settle();
        click(dialog().findViewById(R.id.cancelButton));
        // Cancel in the confirmation dialog must leave the stored call trigger in place.
        assertEquals(1, Call.loadAll(app()).length);

        cardView(activity, position).performLongClick();
        settle();
        click(dialog().findViewById(R.id.setButton));
        assertEquals(0, Call.loadAll(app()).length);
        // Deleting a triggered trigger also clears the triggered set and removes its card from the
        // dashboard.
        assertFalse(Triggered.hasTriggers(app()));
        assertFalse(cardNames(activity).contains("IncomingCallCard"));
    }

    /** Closes a dialog as the back key or a touch outside it does. */
    private void cancel(Dialog dialog) {
        dialog.cancel();
        // settle() follows so whatever the cancel sets off has run before the caller's next
        // assertion.
        settle();
    }

    private List<AddTriggerView_> chooser(MainActivity_ activity) {
        click(activity.button_add);
        List<AddTriggerView_> kinds = new ArrayList<>();
        // Collects every AddTriggerView_ under the dialog's decor view in traversal order; callers
        // index into this list.
        collect(dialog().getWindow().getDecorView(), AddTriggerView_.class, kinds);
        return kinds;
    }
}
