/*
 * Edits a driving trigger kept in the shared Trigger "currently edited" slot; its only visible
 * setting is the day card. init uses the driving already in that slot, or creates and registers a
 * new Driving when the slot is empty, binds it to the day card and checks completeness. A
 * SaveTrigger event from the bus first deletes any older version held in the to-delete slot,
 * together with its Triggered records, and then stores the edited driving. isEditComplete reads
 * the same slot, so it depends on init having filled it.
 */
package it.mf.android.autobluetooth.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.common.eventbus.Subscribe;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.Driving;
import it.mf.android.autobluetooth.data.Trigger;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.ui.bus.SaveTrigger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_edit_driving)
public class EditDrivingView extends BaseEditView {
    
    
    public EditDrivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }
    

    @ViewById
    public CardDayView_ cardDayView;

    @AfterViews
    public void init() {
        // retrieve the currently edited driving
        Driving driving = (Driving) Trigger.getCurrentlyEdited();
        if (driving == null) {
            // create a new driving trigger
            driving = new Driving();
            Trigger.setCurrentlyEdited(driving);
        }

        // The branch above guarantees a driving here, so the day card is always bound to the
        // edited object.
        if (driving != null) {
            cardDayView.setDays(driving);
            refresh();
        }
        
        // A trigger waiting to be deleted means this screen is modifying an existing driving, and
        // the bus is told so.
        Trigger toDelete = Trigger.getToDelete();
        if (toDelete != null) {
            Bus.sendIsModifyingOrNew(true);
        }
    }

    /**
     * Runs on the UI thread; with no fields besides the day card, refreshing only rechecks whether
     * the edit is complete.
     */
    @UiThread
    public void refresh() {
        checkCompleteness();
    }

    /* Handle events */
    @Subscribe
    public void answerAvailable(SaveTrigger save) {
        Driving driving;
        driving = (Driving) Trigger.getCurrentlyEdited();
        
        // Deleting the previous version and its Triggered records before storing leaves the edited
        // driving as the one kept.
        Driving toDelete = (Driving) Trigger.getToDelete();
        // if we have an old version to delete, delete it now with all the info
        if (toDelete != null) {
            toDelete.delete(getContext());
            Triggered.removeTriggered(getContext(), toDelete);
        }
        
        driving.store(getContext());

    }

    @Override
    public boolean isEditComplete() {
        Driving driving = (Driving) Trigger.getCurrentlyEdited();

        return driving.isValid();

    }
}
