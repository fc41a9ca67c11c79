/*
 * Edits a countdown trigger as a number of minutes typed into a text field. refresh runs on the UI
 * thread: it creates and registers a Countdown in the shared edited slot when none is there, and
 * shows that countdown's minutes. On save, a new Countdown is built from the field text rather
 * than from the edited object, and it is stored only when the text parses as an integer.
 * Completeness likewise depends only on whether the text parses.
 */
package it.mf.android.autobluetooth.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.Countdown;
import it.mf.android.autobluetooth.data.Trigger;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.ui.bus.SaveTrigger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_edit_countdown)
public class EditCountdownView extends BaseEditView {

    @ViewById
    public TextView editText;

    public EditCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
       
    }

    @AfterViews
    public void init() {
        refresh();

        Countdown countdown = (Countdown) Trigger.getCurrentlyEdited();
        if (countdown != null) {
            refresh();
        }
        
        // A pending old version means an existing countdown is being modified, which is announced
        // on the bus.
        Countdown toDelete = (Countdown) Countdown.getToDelete();
        if (toDelete != null) {
            Bus.sendIsModifyingOrNew(true);
        }
    }

    @UiThread
    public void refresh() {
        // Completeness is checked before the field is filled from the countdown, so it reflects
        // the text already in the field.
        checkCompleteness();

        Countdown countdown = (Countdown) Trigger.getCurrentlyEdited();
        if (countdown == null) {
            countdown = new Countdown();
            Trigger.setCurrentlyEdited(countdown);
        }
        if (countdown != null) {
            // Concatenating with "" turns minutes into its decimal text, e.g. 15 shows as "15".
            editText.setText("" + countdown.minutes);
        }
    }

    /* Handle events */
    @Subscribe
    public void answerAvailable(SaveTrigger save) {
        Countdown d;
        try {
            d = new Countdown();
            // Text such as "abc" or an empty field makes parseInt throw, so nothing is stored for
            // that save.
            d.minutes = Integer.parseInt(editText.getText().toString());
            d.store(getContext());
        } catch (Exception e) {

        }
    }

    @Override
    public boolean isEditComplete() {
        // Any text parseInt accepts counts as complete, including "0" or "-5"; empty text does
        // not.
        try {
            Integer.parseInt(editText.getText().toString());
            return true;
        } catch (Exception e) {
            return false;
        }

    }
}
