/*
 * Row of seven weekday check boxes that both shows and edits a trigger's days. A styleable boolean
 * from XML decides whether the boxes are editable, and init applies it to all seven after the
 * views are bound. setDays copies a trigger's day flags into the boxes. Each box's change handler
 * writes its state into the trigger returned by Trigger.getCurrentlyEdited, so edits go to the
 * shared edit target at that moment, not necessarily to the trigger passed to setDays.
 */
package it.mf.android.autobluetooth.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.norbsoft.typefacehelper.TypefaceHelper;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.Trigger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_day_list)
public class CardDayView extends RelativeLayout {

	// --------------------------------------------------------------------------
	// UI

	@ViewById public CheckBox monday_checkBox;
	@ViewById public CheckBox tuesday_checkBox;
	@ViewById public CheckBox wednesday_checkBox;
	@ViewById public CheckBox thursday_checkBox;
	@ViewById public CheckBox friday_checkBox;
	@ViewById public CheckBox saturday_checkBox;
	@ViewById public CheckBox sunday_checkBox;

	// --------------------------------------------------------------------------
	// instance

	protected boolean isEditEnabled = false;

	// --------------------------------------------------------------------------
	// init/end

	public CardDayView(Context context, AttributeSet atts) {
		super(context, atts);
		// Index 0 of the CardDayView styleable; the field starts false and is replaced by this
		// value.
		this.isEditEnabled = StyleableUtils.getBoolean(
				context, atts, R.styleable.CardDayView, 0);
	}

	@AfterViews
	public void init() {

		// typeface
		try {
			// Applies the typeface from the window's root view rather than from this view; any
			// failure is swallowed so the boxes below still get their enabled state.
			TypefaceHelper.typeface(getRootView());
		}
		catch (Exception e) {
			// do nothing
		}

		// init value
		this.monday_checkBox.setEnabled(this.isEditEnabled);
		this.tuesday_checkBox.setEnabled(this.isEditEnabled);
		this.wednesday_checkBox.setEnabled(this.isEditEnabled);
		this.thursday_checkBox.setEnabled(this.isEditEnabled);
		this.friday_checkBox.setEnabled(this.isEditEnabled);
		this.saturday_checkBox.setEnabled(this.isEditEnabled);
		this.sunday_checkBox.setEnabled(this.isEditEnabled);
	}

	// --------------------------------------------------------------------------
	// control

	public void setDays(Trigger timer) {
		// Because setChecked notifies the change listener when the state actually changes, each
		// box whose value differs here also writes that value through the handlers below into the
		// currently edited trigger.
		this.monday_checkBox.setChecked(timer.getMonday());
		this.tuesday_checkBox.setChecked(timer.getTuesday());
		this.wednesday_checkBox.setChecked(timer.getWednesday());
		this.thursday_checkBox.setChecked(timer.getThursday());
		this.friday_checkBox.setChecked(timer.getFriday());
		this.saturday_checkBox.setChecked(timer.getSaturday());
		this.sunday_checkBox.setChecked(timer.getSunday());
	}

	// --------------------------------------------------------------------------
	// events

    @CheckedChange(R.id.monday_checkBox)
    public void mondayChanged(CompoundButton cb, boolean isChecked) {
        // The box already holds isChecked when this handler runs, so this setChecked changes
        // nothing and fires no further callback; the value read back below is the one saved.
        this.monday_checkBox.setChecked(isChecked);
        Trigger timer = Trigger.getCurrentlyEdited();
        // With no trigger being edited, the change stays only in the check box.
        if (timer != null) {
            timer.setMonday(this.monday_checkBox.isChecked());
        }
    }

    @CheckedChange(R.id.tuesday_checkBox)
    public void tuesdayChanged(CompoundButton cb, boolean isChecked) {
        this.tuesday_checkBox.setChecked(isChecked);
        Trigger timer = Trigger.getCurrentlyEdited();
        if (timer != null) {
            timer.setTuesday(this.tuesday_checkBox.isChecked());
        }
    }

    @CheckedChange(R.id.wednesday_checkBox)
    public void wednesdayChanged(CompoundButton cb, boolean isChecked) {
        this.wednesday_checkBox.setChecked(isChecked);
        Trigger timer = Trigger.getCurrentlyEdited();
        if (timer != null) {
            timer.setWednesday(this.wednesday_checkBox.isChecked());
        }
    }

    @CheckedChange(R.id.thursday_checkBox)
    public void thursdayChanged(CompoundButton cb, boolean isChecked) {
        this.thursday_checkBox.setChecked(isChecked);
        Trigger timer = Trigger.getCurrentlyEdited();
        if (timer != null) {
            timer.setThursday(this.thursday_checkBox.isChecked());
        }
    }

    @CheckedChange(R.id.friday_checkBox)
    public void fridayChanged(CompoundButton cb, boolean isChecked) {
        this.friday_checkBox.setChecked(isChecked);
        Trigger timer = Trigger.getCurrentlyEdited();
        if (timer != null) {
            timer.setFriday(this.friday_checkBox.isChecked());
        }
    }

    @CheckedChange(R.id.saturday_checkBox)
    public void saturdayChanged(CompoundButton cb, boolean isChecked) {
        this.saturday_checkBox.setChecked(isChecked);
        Trigger timer = Trigger.getCurrentlyEdited();
        if (timer != null) {
            timer.setSaturday(this.saturday_checkBox.isChecked());
        }
    }

    @CheckedChange(R.id.sunday_checkBox)
    public void sundayChanged(CompoundButton cb, boolean isChecked) {
        // The seven handlers follow the same pattern and differ only in the box and the setter
        // used.
        this.sunday_checkBox.setChecked(isChecked);
        Trigger timer = Trigger.getCurrentlyEdited();
        if (timer != null) {
            timer.setSunday(this.sunday_checkBox.isChecked());
        }
    }

}
