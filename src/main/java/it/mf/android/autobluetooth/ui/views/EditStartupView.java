/*
 * Edits a startup trigger held in Trigger's static currently-edited slot, loading only the day
 * card in init. When a SaveTrigger event arrives, the trigger marked for deletion, if any, is
 * deleted and removed from Triggered, and then the edited startup is stored. isEditComplete puts a
 * new Startup in place when none exists and answers with its isValid.
 */
package it.mf.android.autobluetooth.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.common.eventbus.Subscribe;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.Startup;
import it.mf.android.autobluetooth.data.Trigger;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.ui.bus.SaveTrigger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_edit_startup)
public class EditStartupView extends BaseEditView {


    @ViewById
    public CardDayView_ cardDayView;

    public EditStartupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    public void init(){
        Startup startup = (Startup) Trigger.getCurrentlyEdited();
        if (startup != null){
            cardDayView.setDays(startup);
            refresh();
        }
        // Having something to delete means an existing trigger is open for change, and the bus is
        // told the view is modifying.
        Startup toDelete = (Startup) Trigger.getToDelete();
        if (toDelete != null){
            Bus.sendIsModifyingOrNew(true);
        }
    }

    /**
     * Without time labels, refreshing amounts to re-running the base view's completeness check on
     * the UI thread.
     */
    @UiThread
    public void refresh(){
        checkCompleteness();
    }

    /**
     * Removing the old trigger before storing keeps an edit from leaving both the old and the new
     * version saved.
     */
    @Subscribe
    public void answerAvailable(SaveTrigger e){
        Startup startup = (Startup)Trigger.getCurrentlyEdited();
        Startup toDelete = (Startup) Trigger.getToDelete();
        if (toDelete != null){
            toDelete.delete(getContext());
            Triggered.removeTriggered(getContext(), toDelete);
        }
        startup.store(getContext());
    }

    /**
     * A new Startup fills an empty slot so the other handlers get a non-null object; validity
     * comes from isValid.
     */
    @Override
    public boolean isEditComplete(){
        Startup startup = (Startup) Trigger.getCurrentlyEdited();
        if (startup == null){
            startup = new Startup();
            Trigger.setCurrentlyEdited(startup);
        }
        return startup.isValid();
    }
}
