/*
 * Edits an NFC trigger kept in Trigger's static currently-edited slot. init fills the day card and
 * time labels from that trigger. The two picker buttons open radial time dialogs, and their
 * TimeReceiver callbacks write the chosen start or stop time back into the same object. A
 * SaveTrigger event removes any trigger marked for deletion before storing the edited one. Hours
 * or minutes of -1 mark a time not chosen yet, and isEditComplete supplies a blank NFC when none
 * is being edited.
 */
package it.mf.android.autobluetooth.ui.views;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.TextView;

import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.google.common.eventbus.Subscribe;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.NFC;
import it.mf.android.autobluetooth.data.Trigger;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.ui.bus.SaveTrigger;
import it.mf.android.autobluetooth.ui.utils.Formatters;
import it.mf.android.autobluetooth.utils.ABTLog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_edit_nfc)
public class EditNFCView extends BaseEditView {

    @ViewById
    public CardDayView_ cardDayView;

    @ViewById
    public TextView startTimeLabel;

    @ViewById
    public TextView stopTimeLabel;

    @ViewById
    public ImageButton startTimePickerButton;

    @ViewById
    public ImageButton stopTimePickerButton;

    /**
     * There is one receiver per boundary; isStart decides whether a picked time lands in the
     * start_* or the stop_* fields.
     */
    public TimeReceiver startTime = new TimeReceiver(true);

    public TimeReceiver stopTime = new TimeReceiver(false);

    public EditNFCView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    public void init(){
        NFC nfc = (NFC) Trigger.getCurrentlyEdited();
        if (nfc != null){
            cardDayView.setDays(nfc);
            refresh();
        }
        // A non-null delete target means an existing trigger is being changed rather than a new
        // one created, and that is what the bus is told.
        NFC toDelete = (NFC) Trigger.getToDelete();
        if (toDelete != null){
            Bus.sendIsModifyingOrNew(true);
        }
    }

    @UiThread
    public void refresh(){
        NFC nfc = (NFC) Trigger.getCurrentlyEdited();
        if (startTimeLabel != null) {
            startTimeLabel.setText(Formatters.getTime(nfc.start_hours, nfc.start_minutes));
            // The pencil icon replaces the button background only when both hour and minute are at
            // least 0; for example, 7 and -1 leaves the button as it was.
            if (nfc.start_hours > -1 && nfc.start_minutes > -1)
                startTimePickerButton.setBackgroundResource(R.drawable.ic_create_black_18dp);
        }
        if (stopTimeLabel != null) {
            stopTimeLabel.setText(Formatters.getTime(nfc.stop_hours, nfc.stop_minutes));
            if (nfc.stop_hours > -1 && nfc.stop_minutes > -1)
                stopTimePickerButton.setBackgroundResource(R.drawable.ic_create_black_18dp);
        }
    }

    @Click(R.id.startTimePickerButton)
    public void addStartTime(){
        NFC nfc = (NFC) Trigger.getCurrentlyEdited();
        if (nfc == null){
            ABTLog.i("Currently edited is null! (NFC)");
        }else {
            FragmentActivity act = (FragmentActivity) getContext();
            RadialTimePickerDialogFragment rtpd = new RadialTimePickerDialogFragment();
            // Unset parts (-1) open the dialog at 0 instead, so a stored 8 and -1 starts the
            // picker at 8:00.
            rtpd.initialize(startTime,
                    nfc.start_hours>-1 ? nfc.start_hours : 0, nfc.start_minutes>-1 ? nfc.start_minutes : 0,
                    true);
            // The same receiver gets both the picked time and the dismissal, and the time reaches
            // the trigger only on dismissal.
            rtpd.setOnDismissListener(startTime);
            rtpd.setThemeDark();
            // The support fragment manager comes from the view's context, which the cast requires
            // to be a FragmentActivity.
            rtpd.show(act.getSupportFragmentManager(), "");
        }
    }

    @Click(R.id.stopTimePickerButton)
    public void addStopTime(){
        NFC nfc = (NFC) Trigger.getCurrentlyEdited();
        if (nfc == null){
            ABTLog.i("Currently edited is null! (NFC)");
        }else {
            FragmentActivity act = (FragmentActivity) getContext();
            RadialTimePickerDialogFragment rtpd = new RadialTimePickerDialogFragment();
            // Mirrors addStartTime for the stop fields, with stopTime as the listener.
            rtpd.initialize(stopTime,
                    nfc.stop_hours>-1 ? nfc.stop_hours : 0, nfc.stop_minutes>-1 ? nfc.stop_minutes : 0,
                    true);
            rtpd.setOnDismissListener(stopTime);
            rtpd.setThemeDark();
            rtpd.show(act.getSupportFragmentManager(), "");
        }
    }

    /**
     * Guava EventBus delivers SaveTrigger here. The old copy and its Triggered record are removed
     * before the store, so a modified trigger replaces its original instead of sitting beside it.
     */
    @Subscribe
    public void answerAvailable(SaveTrigger e){
        NFC nfc = (NFC) Trigger.getCurrentlyEdited();
        NFC toDelete = (NFC) Trigger.getToDelete();
        if (toDelete != null){
            toDelete.delete(getContext());
            Triggered.removeTriggered(getContext(), toDelete);
        }
        nfc.store(getContext());
    }

    /**
     * Holds the picked time until the dialog closes; onTimeSet only buffers it, and a picker closed
     * without a pick leaves the trigger as it was.
     */
    public class TimeReceiver implements RadialTimePickerDialogFragment.OnDialogDismissListener,
            RadialTimePickerDialogFragment.OnTimeSetListener{
        protected int hours;
        protected int minutes;
        protected boolean isSet = false;
        protected boolean isStart = true;

        public TimeReceiver(boolean iss){
            isStart = iss;
        }
        /**
         * After copying a pick, isSet is cleared, so a later dialog on this receiver that closes
         * without a pick cannot reapply the old value.
         */
        @Override
        public void onDialogDismiss(DialogInterface dialogInterface) {
            NFC nfc = (NFC) Trigger.getCurrentlyEdited();
            if (isSet) {
                if (isStart) {
                    nfc.start_hours = hours;
                    nfc.start_minutes = minutes;
                }else{
                    nfc.stop_hours = hours;
                    nfc.stop_minutes = minutes;
                }
            }
            isSet = false;
            // Once the fields change, completeness is re-checked against the new times and the
            // labels are redrawn.
            checkCompleteness();
            refresh();
        }

        @Override
        public void onTimeSet(RadialTimePickerDialogFragment radialTimePickerDialogFragment, int h, int m) {
            hours = h;
            minutes = m;
            isSet = true;
        }
    }

    /**
     * Creating a blank NFC when none is being edited gives the other handlers a non-null object to
     * work on. isValid decides the answer; when it fails because start and stop are in the wrong
     * order, an error string is also sent on the bus.
     */
    @Override
    public boolean isEditComplete(){
        NFC nfc = (NFC) Trigger.getCurrentlyEdited();
        if (nfc == null){
            nfc = new NFC();
            Trigger.setCurrentlyEdited(nfc);
        }
        boolean completeness = nfc.isValid();
        if (!completeness){
            if (nfc.areTimeSwapped()){
                Bus.sendError(R.string.error_timer_start_stop_swapped);
            }
        }
        return completeness;
    }
}
