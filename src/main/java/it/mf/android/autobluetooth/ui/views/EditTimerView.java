/*
 * Edits a timer trigger in Trigger's static currently-edited slot, with a mode set by two radio
 * buttons ("NORMAL" for on, "SAMPLING" for off) and start and stop times chosen through radial
 * time pickers. Picker results pass through TimeReceiver, which writes them into the timer on
 * dismissal and then redraws the labels. Saving deletes any trigger marked for deletion, stores
 * the edited timer and always asks the bus for a refresh. A blank Timer is created in refresh, not
 * in isEditComplete, which returns false when no timer exists.
 */
package it.mf.android.autobluetooth.ui.views;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialogFragment;
import com.google.common.eventbus.Subscribe;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.Timer;
import it.mf.android.autobluetooth.data.Trigger;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.ui.bus.SaveTrigger;
import it.mf.android.autobluetooth.ui.utils.Formatters;
import it.mf.android.autobluetooth.utils.ABTLog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_edit_timer)
public class EditTimerView extends BaseEditView{

    @ViewById
    public CardDayView_ cardDayView;

    @ViewById
    public RadioButton onRadio;

    @ViewById
    public RadioButton offRadio;

    /**
     * One receiver per boundary; isStart selects whether a pick goes to the start_* or the stop_*
     * fields.
     */
    public TimeReceiver startTime = new TimeReceiver(true);

    public TimeReceiver stopTime = new TimeReceiver(false);

    @ViewById
    public TextView startTimeLabel;

    @ViewById
    public TextView stopTimeLabel;

    @ViewById
    public ImageButton startTimePickerButton;

    @ViewById
    public ImageButton stopTimePickerButton;

    public EditTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    public void init(){
        // Any mode other than "SAMPLING", including null, checks the on radio.
        Timer timer = (Timer)Timer.getCurrentlyEdited();
        if (timer != null){
            if ("SAMPLING".equals(timer.mode))
                offRadio.setChecked(true);
            else
                onRadio.setChecked(true);
            cardDayView.setDays(timer);
            refresh();
        }
        Timer toDelete = (Timer) Timer.getToDelete();
        if (toDelete != null){
            Bus.sendIsModifyingOrNew(true);
        }
    }

    /**
     * Runs on the UI thread and creates a blank Timer when none is being edited, so the radio and
     * picker handlers that follow find one.
     */
    @UiThread
    public void refresh(){
        Timer timer = (Timer)Timer.getCurrentlyEdited();
        if (timer == null){
            timer = new Timer();
            Trigger.setCurrentlyEdited(timer);
        }
        if (startTimeLabel != null) {
            startTimeLabel.setText(Formatters.getTime(timer.start_hours, timer.start_minutes));
            // The pencil icon is set only when both hour and minute are at least 0; for example,
            // 14 and -1 leaves the button unchanged.
            if (timer.start_hours > -1 && timer.start_minutes > -1)
                startTimePickerButton.setBackgroundResource(R.drawable.ic_create_black_18dp);
        }
        if (stopTimeLabel != null) {
            stopTimeLabel.setText(Formatters.getTime(timer.stop_hours, timer.stop_minutes));
            if (timer.stop_hours > -1 && timer.stop_minutes > -1)
                stopTimePickerButton.setBackgroundResource(R.drawable.ic_create_black_18dp);
        }
    }

    /**
     * Each radio handler maps its own checked state, so on checked and off unchecked both give
     * "NORMAL", and the two handlers agree whichever fires.
     */
    @CheckedChange(R.id.onRadio)
    public void onRadioChanged(CompoundButton button, boolean isChecked){
        Timer timer = (Timer) Timer.getCurrentlyEdited();
        timer.mode = isChecked
                ? "NORMAL"
                : "SAMPLING";
    }

    /**
     * Mirror of onRadioChanged: off checked means "SAMPLING", and off unchecked means "NORMAL".
     */
    @CheckedChange(R.id.offRadio)
    public void offRadioChanged(CompoundButton button, boolean isChecked){
        Timer timer = (Timer) Timer.getCurrentlyEdited();
        timer.mode = isChecked
                ? "SAMPLING"
                : "NORMAL";
    }

    @Subscribe
    public void answerAvailable(SaveTrigger e){
        // Any failure while deleting or storing is reported to the log, and a refresh is asked for
        // in every case.
        try {
            Timer timer = (Timer) Timer.getCurrentlyEdited();
            // A delete target means an existing timer is being replaced, so it and its Triggered
            // record go before the new one is stored.
            Timer toDelete = (Timer) Timer.getToDelete();
            if (toDelete != null) {
                toDelete.delete(getContext());
                Triggered.removeTriggered(getContext(), toDelete);
            }
            timer.store(getContext());
        }catch (Exception ex){
            ABTLog.notifyException("EditTimerView:answerAvailable", ex);
        }finally{
            Bus.askRefresh();
        }
    }

    @Click(R.id.startTimePickerButton)
    public void addStartTime(){
        Timer timer = (Timer) Timer.getCurrentlyEdited();
        FragmentActivity act = (FragmentActivity) getContext();
        RadialTimePickerDialogFragment rtpd = new RadialTimePickerDialogFragment();
        // The timer may be null here, so the checks fall back to 0; an unset -1 also opens at 0,
        // and a stored 9 and -1 starts the picker at 9:00.
        rtpd.initialize(startTime,
                timer!=null && timer.start_hours>-1 ? timer.start_hours : 0,
                timer!=null && timer.start_minutes>-1 ? timer.start_minutes : 0,
                true);
        rtpd.setOnDismissListener(startTime);
        // Unlike the NFC editor, which uses the dark theme, this picker uses the light one; show
        // needs the context to be a FragmentActivity.
        rtpd.setThemeLight();
        rtpd.show(act.getSupportFragmentManager(), "");
    }

    @Click(R.id.stopTimePickerButton)
    public void addStopTime(){
        Timer timer = (Timer) Timer.getCurrentlyEdited();
        FragmentActivity act = (FragmentActivity) getContext();
        RadialTimePickerDialogFragment rtpd = new RadialTimePickerDialogFragment();
        rtpd.initialize(stopTime,
                timer!=null && timer.stop_hours>-1 ? timer.stop_hours : 0,
                timer!=null && timer.stop_minutes>-1 ? timer.stop_minutes : 0,
                true);
        // The same receiver takes both the time and the dismissal, so stop fields change only when
        // the dialog closes.
        rtpd.setOnDismissListener(stopTime);
        rtpd.setThemeLight();
        rtpd.show(act.getSupportFragmentManager(), "");
    }

    /**
     * Returns false, without creating a Timer, when nothing is being edited. When an existing
     * timer fails isValid because its start and stop are in the wrong order, an error string is
     * also sent on the bus.
     */
    @Override
    public boolean isEditComplete(){
        Timer timer = (Timer) Timer.getCurrentlyEdited();
        boolean completeness = timer != null && timer.isValid();
        if (!completeness && timer != null){
            if (timer.areTimeSwapped()){
                Bus.sendError(R.string.error_timer_start_stop_swapped);
            }
        }
        return completeness;
    }

    public class TimeReceiver implements RadialTimePickerDialogFragment.OnDialogDismissListener,
            RadialTimePickerDialogFragment.OnTimeSetListener{

        protected int hours;
        protected int minutes;
        /** Set by a pick, so a picker closed without one leaves the timer as it was. */
        protected boolean isSet = false;
        protected boolean isStart = true;

        public TimeReceiver(boolean iss){
            isStart = iss;
        }

        @Override
        public void onTimeSet(RadialTimePickerDialogFragment radialTimePickerDialogFragment, int hour, int min) {
            hours = hour;
            minutes = min;
            isSet = true;
        }

        @Override
        public void onDialogDismiss(DialogInterface dialog) {
            // A null timer skips the write, but completeness and labels are still refreshed.
            Timer timer = (Timer)Timer.getCurrentlyEdited();
            if (timer != null && isSet) {
                if (isStart) {
                    timer.start_hours = hours;
                    timer.start_minutes = minutes;
                } else {
                    timer.stop_hours = hours;
                    timer.stop_minutes = minutes;
                }
            }
            // Clearing isSet after every dismissal stops a later dialog closed without a pick from
            // reapplying this value.
            isSet = false;
            checkCompleteness();
            refresh();
        }
    }
}
