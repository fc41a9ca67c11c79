/*
 * Edits an incoming-call trigger whose only visible setting is the day card. Unlike the bicycle
 * and driving editors, init does not create a trigger: it binds the day card only when a call
 * already sits in the shared edited slot. A Call is created and registered only when
 * isEditComplete finds the slot empty. Saving removes any older version together with its
 * Triggered records, then stores the edited call.
 */
package it.mf.android.autobluetooth.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.common.eventbus.Subscribe;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.Call;
import it.mf.android.autobluetooth.data.Trigger;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.ui.bus.SaveTrigger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_edit_incoming_call)
public class EditIncomingCallView extends BaseEditView {
    
    
    public EditIncomingCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }
    

    @ViewById
    public CardDayView_ cardDayView;

    @AfterViews
    public void init() {
        // retrieve the currently edited incoming call
        Call call = (Call) Trigger.getCurrentlyEdited();

        // When the slot is empty the day card stays unbound, and the call created later by
        // isEditComplete is not passed to it.
        if (call != null) {
            cardDayView.setDays(call);
            refresh();
        }
        
        Call toDelete = (Call) Trigger.getToDelete();
        if (toDelete != null) {
            Bus.sendIsModifyingOrNew(true);
        }
    }

    @UiThread
    public void refresh() {
        checkCompleteness();
    }

    /* Handle events */
    @Subscribe
    public void answerAvailable(SaveTrigger save) {
        Call call;
        call = (Call) Trigger.getCurrentlyEdited();
        
        // The old version and its Triggered records go before the edited call is stored, so the
        // edited call is the one kept.
        Call toDelete = (Call) Trigger.getToDelete();
        // if we have an old version to delete, delete it now with all the info
        if (toDelete != null) {
            toDelete.delete(getContext());
            Triggered.removeTriggered(getContext(), toDelete);
        }
        
        call.store(getContext());

    }

    @Override
    public boolean isEditComplete() {
        Call call = (Call) Trigger.getCurrentlyEdited();
        
        
        // Asking for completeness with an empty slot registers a new Call, so the edited slot
        // holds a call afterwards, and the answer is that new call's own isValid.
        if (call == null) {
            call = new Call();
            Trigger.setCurrentlyEdited(call);
        }

        return call.isValid();

    }
}
