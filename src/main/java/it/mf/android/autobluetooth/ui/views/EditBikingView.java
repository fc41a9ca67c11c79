/*
 * Edits a bicycle trigger held in the shared Trigger "currently edited" slot. init takes the
 * trigger from that slot, or creates and registers a new Bicycle when the slot is empty, then
 * binds it to the day card and checks completeness. When a SaveTrigger event arrives on the bus,
 * any older trigger waiting in the to-delete slot is deleted along with its Triggered records, and
 * then the edited bicycle is stored. isEditComplete reads the same slot, so it relies on init
 * having filled it.
 */
package it.mf.android.autobluetooth.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.common.eventbus.Subscribe;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.Bicycle;
import it.mf.android.autobluetooth.data.Trigger;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.ui.bus.SaveTrigger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_edit_biking)
public class EditBikingView extends BaseEditView {
    
    
    public EditBikingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }
    

    @ViewById
    public CardDayView_ cardDayView;

    @AfterViews
    public void init() {
        // retrieve the currently edited bicycle trigger
        Bicycle bicycle = (Bicycle) Trigger.getCurrentlyEdited();
        if (bicycle == null) {
            // create a new bicycle trigger
            bicycle = new Bicycle();
            Trigger.setCurrentlyEdited(bicycle);
        }

        // After the branch above the slot always holds a bicycle, so the day card is always bound
        // here.
        if (bicycle != null) {
            cardDayView.setDays(bicycle);
            refresh();
        }
        
        // A trigger in the to-delete slot means an existing trigger is being modified rather than
        // a new one created, and the bus is told so.
        Trigger toDelete = Trigger.getToDelete();
        if (toDelete != null) {
            Bus.sendIsModifyingOrNew(true);
        }
    }

    /**
     * AndroidAnnotations posts this to the UI thread; for bicycles the day card is the only
     * visible state, so refreshing only re-evaluates whether the edit can be saved.
     */
    @UiThread
    public void refresh() {
        checkCompleteness();
    }

    /* Handle events */
    @Subscribe
    public void answerAvailable(SaveTrigger save) {
        Bicycle bicycle;
        bicycle = (Bicycle) Trigger.getCurrentlyEdited();
        
        // The old version and its Triggered records are removed before the edited bicycle is
        // stored, so the save ends with only the edited trigger kept.
        Bicycle toDelete = (Bicycle) Trigger.getToDelete();
        // if we have an old version to delete, delete it now with all the info
        if (toDelete != null) {
            toDelete.delete(getContext());
            Triggered.removeTriggered(getContext(), toDelete);
        }
        
        bicycle.store(getContext());

    }

    @Override
    public boolean isEditComplete() {
        Bicycle bicycle = (Bicycle) Trigger.getCurrentlyEdited();

        return bicycle.isValid();

    }
}
