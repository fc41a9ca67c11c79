/*
 * Edits a running trigger kept in Trigger's static currently-edited slot, whose only field here is
 * the day card loaded in init. Saving, driven by a SaveTrigger bus event, deletes the trigger
 * marked for deletion and its Triggered entry, then stores the edited one. A missing trigger is
 * replaced by a new Running when completeness is checked.
 */
package it.mf.android.autobluetooth.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.common.eventbus.Subscribe;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.Running;
import it.mf.android.autobluetooth.data.Trigger;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.ui.bus.SaveTrigger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_edit_running)
public class EditRunningView extends BaseEditView{


    @ViewById
    public CardDayView_ cardDayView;

    public EditRunningView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    public void init(){
        Running running = (Running) Trigger.getCurrentlyEdited();
        if (running != null){
            cardDayView.setDays(running);
            refresh();
        }
        // Only its presence is tested, so it is not cast to Running here; its presence signals
        // that an existing trigger is being modified.
        Trigger toDelete = Trigger.getToDelete();
        if (toDelete != null){
            Bus.sendIsModifyingOrNew(true);
        }
    }

    /**
     * There is nothing to redraw, so refresh just asks the base view to re-check completeness.
     */
    @UiThread
    public void refresh(){
        checkCompleteness();
    }

    /**
     * Deletion comes before the store so that an edited trigger takes the place of its earlier
     * copy.
     */
    @Subscribe
    public void answerAvailable(SaveTrigger e){
        Running running = (Running)Trigger.getCurrentlyEdited();
        Running toDelete = (Running) Trigger.getToDelete();
        if (toDelete != null){
            toDelete.delete(getContext());
            Triggered.removeTriggered(getContext(), toDelete);
        }
        running.store(getContext());
    }

    /**
     * Substitutes a new Running when none is being edited, so later handlers find an object; the
     * result is that object's isValid.
     */
    @Override
    public boolean isEditComplete(){
        Running running = (Running) Trigger.getCurrentlyEdited();
        if (running == null){
            running = new Running();
            Trigger.setCurrentlyEdited(running);
        }
        return running.isValid();
    }
}
