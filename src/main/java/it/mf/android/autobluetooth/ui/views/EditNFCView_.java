package it.mf.android.autobluetooth.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import it.mf.android.autobluetooth.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EditNFCView_
    extends EditNFCView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice when both build() and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EditNFCView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Builds the view in code; onFinishInflate must be called by hand because no layout inflater
     * will do it.
     */
    public static EditNFCView build(Context context, AttributeSet attrs) {
        EditNFCView_ instance = new EditNFCView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_edit_nfc, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view on its own notifier, then restores the previous global notifier so
        // other views being built are not affected.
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
        // Views are looked up after inflation; missing ids leave fields null, which refresh checks
        // for.
        cardDayView = ((CardDayView_) hasViews.internalFindViewById(R.id.cardDayView));
        startTimeLabel = ((TextView) hasViews.internalFindViewById(R.id.startTimeLabel));
        stopTimeLabel = ((TextView) hasViews.internalFindViewById(R.id.stopTimeLabel));
        startTimePickerButton = ((ImageButton) hasViews.internalFindViewById(R.id.startTimePickerButton));
        stopTimePickerButton = ((ImageButton) hasViews.internalFindViewById(R.id.stopTimePickerButton));
        if (startTimePickerButton != null) {
            startTimePickerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addStartTime();
                }
            });
        }
        if (stopTimePickerButton != null) {
            stopTimePickerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addStopTime();
                }
            });
        }
        // The annotated init runs only after every view field is bound.
        init();
    }

    @Override
    public void refresh() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EditNFCView_.super.refresh();
            }
        }, 0L);
    }

}
