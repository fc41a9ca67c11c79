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
 * Subclass of EditWifiView that inflates view_edit_wifi and connects its child views to the
 * parent's handlers.
 */
public final class EditWifiView_
    extends EditWifiView
    implements HasViews, OnViewChangedListener
{

    /**
     * Prevents a second inflation when both build() and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EditWifiView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Creates the view from code. It runs onFinishInflate directly so the fields and listeners are
     * ready when the view is returned.
     */
    public static EditWifiView build(Context context, AttributeSet attrs) {
        EditWifiView_ instance = new EditWifiView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout must be inflated before notifying listeners, so the lookups in
            // onViewChanged can find the child views.
            inflate(getContext(), R.layout.view_edit_wifi, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily makes this instance's notifier the current one so the listener registers
        // with it, then restores the previous notifier.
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
        // Any id missing from the layout leaves its field null. The listener code below skips null
        // fields.
        cardDayView = ((CardDayView_) hasViews.internalFindViewById(R.id.cardDayView));
        enterRadioItem = ((RadioButton) hasViews.internalFindViewById(R.id.enterRadioItem));
        exitRadioItem = ((RadioButton) hasViews.internalFindViewById(R.id.exitRadioItem));
        enableBTRadioItem = ((RadioButton) hasViews.internalFindViewById(R.id.enableBTRadioItem));
        disableBTRadioItem = ((RadioButton) hasViews.internalFindViewById(R.id.disableBTRadioItem));
        wifiPickerButton = ((ImageButton) hasViews.internalFindViewById(R.id.wifiPickerButton));
        wifiNetworkNameTextView = ((TextView) hasViews.internalFindViewById(R.id.wifiNetworkNameTextView));
        if (wifiPickerButton!= null) {
            wifiPickerButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    EditWifiView_.this.addStartTime();
                }

            }
            );
        }
        // The enter and exit buttons share one handler, which tells them apart by view id.
        if (enterRadioItem!= null) {
            enterRadioItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    EditWifiView_.this.enterChenaged(compoundButton, b);
                }

            }
            );
        }
        if (exitRadioItem!= null) {
            exitRadioItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    EditWifiView_.this.enterChenaged(compoundButton, b);
                }

            }
            );
        }
        // The enable and disable buttons share one handler, which also tells them apart by view
        // id.
        if (enableBTRadioItem!= null) {
            enableBTRadioItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    EditWifiView_.this.enableChenaged(compoundButton, b);
                }

            }
            );
        }
        if (disableBTRadioItem!= null) {
            disableBTRadioItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    EditWifiView_.this.enableChenaged(compoundButton, b);
                }

            }
            );
        }
        // EditWifiView.init runs only after all fields and listeners are in place, because it
        // calls refresh, which uses those fields.
        init();
    }

    @Override
    public void refresh() {
        // Queues the parent's refresh on the UI thread with no delay, so it is safe to call from
        // event-bus threads.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                EditWifiView_.super.refresh();
            }

        }
, 0L);
    }

}
