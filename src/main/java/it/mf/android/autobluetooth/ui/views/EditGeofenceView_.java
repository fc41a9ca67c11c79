package it.mf.android.autobluetooth.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import it.mf.android.autobluetooth.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.BackgroundExecutor.Task;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the layout, binds views and listeners, and routes refresh to the UI
 * thread and geocode to a background executor.
 */
public final class EditGeofenceView_ extends EditGeofenceView implements HasViews, OnViewChangedListener {

  private boolean alreadyInflated_ = false;
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public EditGeofenceView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public static EditGeofenceView build(Context context, AttributeSet attrs) {
    EditGeofenceView_ instance = new EditGeofenceView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  @SuppressLint("WrongCall")
@Override
  public void onFinishInflate() {
    // The flag stops a second inflation when build calls onFinishInflate and the framework later
    // calls it again.
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.view_edit_geofence, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // The own notifier is swapped in only while registering this listener, then the previous one
    // is restored, so other views' notifiers are unaffected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @SuppressWarnings({
      "unchecked",
      "TypeParameterUnusedInFormals"
  })
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  public void onViewChanged(HasViews hasViews) {
    // Views missing from the layout come back null; listeners are attached only to non-null views.
    cardDayView = hasViews.internalFindViewById(R.id.cardDayView);
    mapImgView = hasViews.internalFindViewById(R.id.mapImgView);
    streetTextView = hasViews.internalFindViewById(R.id.streetTextView);
    enterRadioItem = hasViews.internalFindViewById(R.id.enterRadioItem);
    exitRadioItem = hasViews.internalFindViewById(R.id.exitRadioItem);
    enableBTRadioItem = hasViews.internalFindViewById(R.id.enableBTRadioItem);
    disableBTRadioItem = hasViews.internalFindViewById(R.id.disableBTRadioItem);
    View view_imageButton = hasViews.internalFindViewById(R.id.imageButton);
    if (view_imageButton!= null) {
      view_imageButton.setOnClickListener(new OnClickListener() {


        public void onClick(View view) {
          EditGeofenceView_.this.imageButton();
        }

      }
      );
    }
    if (enterRadioItem!= null) {
      enterRadioItem.setOnCheckedChangeListener(new OnCheckedChangeListener() {


        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          EditGeofenceView_.this.enterChanged(buttonView, isChecked);
        }

      }
      );
    }
    if (exitRadioItem!= null) {
      exitRadioItem.setOnCheckedChangeListener(new OnCheckedChangeListener() {


        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          EditGeofenceView_.this.enterChanged(buttonView, isChecked);
        }

      }
      );
    }
    if (enableBTRadioItem!= null) {
      enableBTRadioItem.setOnCheckedChangeListener(new OnCheckedChangeListener() {


        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          EditGeofenceView_.this.enableChange(buttonView, isChecked);
        }

      }
      );
    }
    if (disableBTRadioItem!= null) {
      disableBTRadioItem.setOnCheckedChangeListener(new OnCheckedChangeListener() {


        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          EditGeofenceView_.this.enableChange(buttonView, isChecked);
        }

      }
      );
    }
    // init runs only after all fields and listeners are bound, so it can use the views.
    init();
  }

  @Override
  public void refresh() {
    // Empty id and zero delay: the parent refresh is posted to the UI thread, so it can run after
    // the caller returns.
    UiThreadExecutor.runTask("", new Runnable() {


      public void run() {
        EditGeofenceView_.super.refresh();
      }

    }
    , 0);
  }

  @Override
  public void geocode() {
    BackgroundExecutor.execute(new Task("", 0, "") {


      public void execute() {
        try {
          EditGeofenceView_.super.geocode();
        } catch (Throwable e) {
          // Errors escaping geocode are passed to the default uncaught-exception handler instead
          // of being lost on the executor thread.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

}
