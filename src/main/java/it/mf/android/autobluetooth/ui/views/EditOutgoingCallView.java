/*
 * Edits an outgoing-call trigger taken from Trigger's static currently-edited slot, with only a
 * day card to fill in init. On a SaveTrigger event, any trigger marked for deletion is deleted and
 * dropped from Triggered before the edited call is stored. isEditComplete creates a blank
 * OutgoingCall when none exists and returns its isValid result.
 */
package it.mf.android.autobluetooth.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.common.eventbus.Subscribe;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.OutgoingCall;
import it.mf.android.autobluetooth.data.Trigger;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.ui.bus.SaveTrigger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_edit_outgoing_call)
public class EditOutgoingCallView extends BaseEditView {

    @ViewById
    public CardDayView_ cardDayView;

    public EditOutgoingCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    public void init(){
        OutgoingCall call = (OutgoingCall) Trigger.getCurrentlyEdited();
        if (call != null){
            cardDayView.setDays(call);
            refresh();
        }
        // A non-null delete target marks an edit of an existing trigger, which is reported to the
        // bus as modifying.
        OutgoingCall toDelete = (OutgoingCall) Trigger.getToDelete();
        if (toDelete != null){
            Bus.sendIsModifyingOrNew(true);
        }
    }

    /**
     * This view has no labels to redraw, so refreshing only re-runs the base view's completeness
     * check on the UI thread.
     */
    @UiThread
    public void refresh(){
        checkCompleteness();
    }

    /**
     * The old trigger is deleted first so that the stored call replaces the one it was edited from
     * rather than duplicating it.
     */
    @Subscribe
    public void answerAvailable(SaveTrigger e){
        OutgoingCall call = (OutgoingCall)Trigger.getCurrentlyEdited();
        OutgoingCall toDelete = (OutgoingCall) Trigger.getToDelete();
        if (toDelete != null){
            toDelete.delete(getContext());
            Triggered.removeTriggered(getContext(), toDelete);
        }
        call.store(getContext());
    }

    @Override
    public boolean isEditComplete(){
        OutgoingCall call = (OutgoingCall) Trigger.getCurrentlyEdited();
        if (call == null){
            call = new OutgoingCall();
            Trigger.setCurrentlyEdited(call);
        }
        return call.isValid();
    }
}
