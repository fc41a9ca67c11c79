package it.mf.android.autobluetooth.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import it.mf.android.autobluetooth.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of EditTimerView that looks up its child views after inflation and connects their click
 * and checked-change events to the parent's handlers.
 */
public final class EditTimerView_
    extends EditTimerView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes sure the layout is inflated only once, even if onFinishInflate is called again,
     * whether by build() or by the framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EditTimerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Creates the view in code rather than from XML. It calls onFinishInflate by hand so that the
     * children exist and listeners are attached before the view is returned.
     */
    public static EditTimerView build(Context context, AttributeSet attrs) {
        EditTimerView_ instance = new EditTimerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout has to be inflated before notifyViewChanged runs. Otherwise every lookup
            // in onViewChanged would return null.
            inflate(getContext(), R.layout.view_edit_timer, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only long enough to register with it, then puts the
        // previous one back. This keeps a notifier being built further out from receiving this
        // listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field stays null if its id is missing from the layout. The listener setup below
        // checks for that instead of failing.
        cardDayView = ((CardDayView_) hasViews.internalFindViewById(R.id.cardDayView));
        onRadio = ((RadioButton) hasViews.internalFindViewById(R.id.onRadio));
        offRadio = ((RadioButton) hasViews.internalFindViewById(R.id.offRadio));
        startTimePickerButton = ((ImageButton) hasViews.internalFindViewById(R.id.startTimePickerButton));
        stopTimePickerButton = ((ImageButton) hasViews.internalFindViewById(R.id.stopTimePickerButton));
        startTimeLabel = ((TextView) hasViews.internalFindViewById(R.id.startTimeLabel));
        stopTimeLabel = ((TextView) hasViews.internalFindViewById(R.id.stopTimeLabel));
        if (startTimePickerButton!= null) {
            startTimePickerButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditTimerView_.this.addStartTime();
                }

            }
            );
        }
        if (stopTimePickerButton!= null) {
            stopTimePickerButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditTimerView_.this.addStopTime();
                }

            }
            );
        }
        if (onRadio!= null) {
            onRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    EditTimerView_.this.onRadioChanged(compoundButton, b);
                }

            }
            );
        }
        if (offRadio!= null) {
            offRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    EditTimerView_.this.offRadioChanged(compoundButton, b);
                }

            }
            );
        }
        // init() runs last, once every field is bound and every listener is attached.
        init();
    }

    @Override
    public void refresh() {
        // Posts the parent's refresh to the UI thread with no delay, so callers on other threads
        // can use it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EditTimerView_.super.refresh();
            }

        }
, 0L);
    }

}
