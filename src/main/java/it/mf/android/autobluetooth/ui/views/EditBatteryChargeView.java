/*
 * Edit screen for a battery-charge trigger. init makes sure a BatteryCharge is the shared edit
 * target, fills the day card from it and posts completeness. When a save is requested on the bus,
 * answerAvailable stores the edited trigger, first removing the trigger being modified if there is
 * one.
 */
package it.mf.android.autobluetooth.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.common.eventbus.Subscribe;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.BatteryCharge;
import it.mf.android.autobluetooth.data.Trigger;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.ui.bus.SaveTrigger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_edit_battery_charge)
public class EditBatteryChargeView extends BaseEditView {

    // --------------------------------------------------------------------------
    // UI

    @ViewById public CardDayView_ cardDayView;

    // --------------------------------------------------------------------------
    // init-end

    public EditBatteryChargeView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    @AfterViews
    public void init() {

        // init
        BatteryCharge bc = (BatteryCharge) Trigger.getCurrentlyEdited();
        // When starting fresh, a new BatteryCharge becomes the shared edit target, so the day card
        // and isEditComplete act on it; the cast above requires any existing target to be a
        // BatteryCharge.
        if (bc == null) {
            bc = new BatteryCharge();
            Trigger.setCurrentlyEdited(bc);
        }
        if (bc != null) {
            this.cardDayView.setDays(bc);
            this.refresh();
        }

        // in case of modify, send the IS_MODIFYING_OR_NEW event
        BatteryCharge toDelete = (BatteryCharge) Trigger.getToDelete();
        // A pending delete target means an existing trigger is being modified rather than a new
        // one created.
        if (toDelete != null) {
            Bus.sendIsModifyingOrNew(true);
        }
    }

    // --------------------------------------------------------------------------
    // control

    @UiThread
    public void refresh() {
        // @UiThread runs this on the main thread, where the completeness result is computed and
        // posted.
        super.checkCompleteness();
    }

    // --------------------------------------------------------------------------
    // events

    @Subscribe
    public void answerAvailable(SaveTrigger event) {

        // store all edits
        BatteryCharge bc = (BatteryCharge) Trigger.getCurrentlyEdited();

        // special management in case of MODIFY action
        BatteryCharge toDelete = (BatteryCharge) Trigger.getToDelete();
        // In the modify case, the old entry is deleted and dropped from the triggered state before
        // the edit is stored, so the result replaces it rather than adding a second copy.
        if (toDelete != null) {
            toDelete.delete(getContext());
            Triggered.removeTriggered(getContext(), toDelete);
        }

        // store
        bc.store(getContext());
    }

    @Override
    public boolean isEditComplete() {
        BatteryCharge bc = (BatteryCharge) Trigger.getCurrentlyEdited();
        // Relies on init having set a non-null edit target.
        return bc.isValid();
    }

}
