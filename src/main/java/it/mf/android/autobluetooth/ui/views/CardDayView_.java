package it.mf.android.autobluetooth.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import it.mf.android.autobluetooth.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Companion subclass that inflates the day layout, binds the checkbox fields and routes check
 * changes to the day handlers.
 */
public final class CardDayView_ extends CardDayView implements HasViews, OnViewChangedListener {
    /**
     * Guards against inflating the layout twice when onFinishInflate is called both by build() and
     * by the framework.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Listener registration happens in the constructor, before any inflation can notify.
     */
    public CardDayView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Creates the view in code and calls onFinishInflate directly, because no XML inflater will
     * call it.
     */
    public static CardDayView build(Context context, AttributeSet attrs) {
        CardDayView_ instance = new CardDayView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The layout is inflated and the fields are bound only on the first call. The superclass
        // callback runs on every call.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_day_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in only for the registration and the previous one is restored,
        // so other views' notifiers are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are filled from the inflated layout. A missing id leaves its field null and
        // it gets no listener.
        monday_checkBox = (CheckBox) hasViews.internalFindViewById(R.id.monday_checkBox);
        tuesday_checkBox = (CheckBox) hasViews.internalFindViewById(R.id.tuesday_checkBox);
        wednesday_checkBox = (CheckBox) hasViews.internalFindViewById(R.id.wednesday_checkBox);
        thursday_checkBox = (CheckBox) hasViews.internalFindViewById(R.id.thursday_checkBox);
        friday_checkBox = (CheckBox) hasViews.internalFindViewById(R.id.friday_checkBox);
        saturday_checkBox = (CheckBox) hasViews.internalFindViewById(R.id.saturday_checkBox);
        sunday_checkBox = (CheckBox) hasViews.internalFindViewById(R.id.sunday_checkBox);
        if (monday_checkBox != null) {
            monday_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    CardDayView_.this.mondayChanged(compoundButton, checked);
                }
            });
        }
        if (tuesday_checkBox != null) {
            tuesday_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    CardDayView_.this.tuesdayChanged(compoundButton, checked);
                }
            });
        }
        if (wednesday_checkBox != null) {
            wednesday_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    CardDayView_.this.wednesdayChanged(compoundButton, checked);
                }
            });
        }
        if (thursday_checkBox != null) {
            thursday_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    CardDayView_.this.thursdayChanged(compoundButton, checked);
                }
            });
        }
        if (friday_checkBox != null) {
            friday_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    CardDayView_.this.fridayChanged(compoundButton, checked);
                }
            });
        }
        if (saturday_checkBox != null) {
            saturday_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    CardDayView_.this.saturdayChanged(compoundButton, checked);
                }
            });
        }
        if (sunday_checkBox != null) {
            sunday_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    CardDayView_.this.sundayChanged(compoundButton, checked);
                }
            });
        }
        // init() runs last, after all fields and listeners exist. It dereferences every checkbox,
        // so each id must be present in the layout.
        init();
    }
}
