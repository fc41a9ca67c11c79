/*
 * Item in the add-trigger list that shows an icon and a label taken from XML attributes. Tapping
 * either one asks, via the event bus, to create a new trigger with the configured id and to close
 * the add-trigger dialog. The constructor reads the attributes, and init, run after the views are
 * bound, applies the typeface and sets the label and icon from them.
 */
package it.mf.android.autobluetooth.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbsoft.typefacehelper.TypefaceHelper;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.ui.bus.Bus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_add_trigger_item)
public class AddTriggerView extends RelativeLayout {

	// --------------------------------------------------------------------------
	// UI

    @ViewById public ImageView imgView;
    @ViewById public TextView textView6;

	// --------------------------------------------------------------------------
	// instance

    protected int triggerId = -1;
    protected int iconResId = -1;
    protected int textResId = -1;

	// --------------------------------------------------------------------------
	// init/end

	public AddTriggerView(Context context, AttributeSet atts) {
		super(context, atts);
        // Indices 0, 1 and 2 of the AddTriggerView styleable hold the trigger id, icon and label;
        // the fields start at -1 and are replaced by these reads.
        this.triggerId = StyleableUtils.getInt(context, atts, R.styleable.AddTriggerView, 0);
        this.iconResId = StyleableUtils.getResId(context, atts, R.styleable.AddTriggerView, 1);
        this.textResId = StyleableUtils.getResId(context, atts, R.styleable.AddTriggerView, 2);
	}

	@AfterViews
	public void init() {

		// typeface
		try {
			// Typeface failures are ignored so the label and icon below are still set.
			TypefaceHelper.typeface(textView6);
		}
		catch (Exception e) {
			// do nothing
		}

        // init
        textView6.setText(this.textResId);
        this.imgView.setImageResource(this.iconResId);
	}

    // --------------------------------------------------------------------------
	// events

    @Click
    public void imgView() {
        // The create-new request carries this item's trigger id and is sent before the
        // dialog-close request.
        Bus.sendCreateNew(this.triggerId);
        Bus.closeAddTriggerDialog();
    }

    @Click
    public void textView6() {
        // Tapping the label takes the same path as tapping the icon.
        this.imgView();
    }

}
