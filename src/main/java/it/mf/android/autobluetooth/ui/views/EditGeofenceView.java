/*
 * Edits a geofence trigger: a location shown as a static map picture and a street address, whether
 * it fires on entering or on leaving, the doEnable flag chosen with the enable/disable radio pair,
 * and the day card. init reads the fence in the shared edited slot, loads the map image and starts
 * a background reverse geocode. geocode writes the found address into the fence and then posts
 * refresh to the UI thread; refresh creates a fence when the slot is empty and copies the fence's
 * fields onto the views. Radio callbacks and place-picker events write back into the same fence,
 * and a picked place reloads the map and geocodes again. Saving deletes any older version with its
 * Triggered records and stores the edited fence.
 */
package it.mf.android.autobluetooth.ui.views;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.squareup.picasso.Picasso;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.GeoFence;
import it.mf.android.autobluetooth.data.Trigger;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.ui.bus.PickerChoice;
import it.mf.android.autobluetooth.ui.bus.SaveTrigger;
import it.mf.android.autobluetooth.utils.ABTLog;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_edit_geofence)
public class EditGeofenceView extends BaseEditView {

    public EditGeofenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
       
    }

    // retain reference to these views
    @ViewById
    public ImageView mapImgView;

    @ViewById
    public CardDayView_ cardDayView;

    @ViewById
    public TextView streetTextView;

    @ViewById
    public RadioButton enterRadioItem, exitRadioItem, enableBTRadioItem,
            disableBTRadioItem;

    @AfterViews
    public void init() {
        // retrieve the currently edited fence
        GeoFence fence = (GeoFence) Trigger.getCurrentlyEdited();
        // With an empty slot the day card stays unbound here, and the map load and geocode below
        // both fail inside their try blocks; geocode's catch still calls setResult, whose refresh
        // then creates the fence.
        if (fence != null) {
            cardDayView.setDays(fence);
            refresh();
        }
        
        GeoFence toDelete = (GeoFence) Trigger.getToDelete();
        if (toDelete != null) {
            Bus.sendIsModifyingOrNew(true);
        }

        // load the small map
        loadMapImage(fence);
        // find the address that corresponds to latitude, longitude
        geocode();
    }

    private void loadMapImage(GeoFence fence) {

        try {
            // The static map is centred on the fence with a red marker on the same point, at zoom
            // 18 and 1200x1200; the placeholder drawable shows until it loads, and any exception
            // while building the request, such as a null fence, is swallowed.
            Picasso.with(getContext())
                    .load("https://maps.googleapis.com/maps/api/staticmap?"
                            + "center=" + fence.lat + "," + fence.lon
                            + "&zoom=18&size=1200x1200&sensor=true&"
                            + "markers=color:red|" + fence.lat + ","
                            + fence.lon).placeholder(R.drawable.staticmap)
                    .into(mapImgView);
        } catch (Exception e) {

        }
    }

    // runs off the UI thread
    @Background
    public void geocode() {
        GeoFence fence = (GeoFence) Trigger.getCurrentlyEdited();
        // find a suitable address for lat/long
        try {
            Geocoder geoCoder = new Geocoder(getContext());

            Double lat = fence.lat;
            Double lon = fence.lon;
            
            ABTLog.i(""+lat+"  "+lon);
            // At most one result is requested, and only its first address line is used.
            List<Address> addresses = geoCoder.getFromLocation(lat, lon, 1);

            // An empty result list and a null entry both lead to an empty street, which refresh
            // shows as "Cannot geocode".
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                if (address != null) {
                    // Sending back the result
                    String addressLine = address.getAddressLine(0);
                    setResult(addressLine);
                } else {
                    setResult("");
                }
            } else {
                setResult("");
            }
        } catch (Exception e) {
            // Any failure, such as a lookup error or a null fence, still reaches setResult, so the
            // view is refreshed either way.
            e.printStackTrace();
            setResult("");
        }
    }

    /**
     * Runs on the background thread: the street is written here and only the view update is posted
     * to the UI thread. With no fence yet the street is not kept, and refresh creates the fence.
     */
    private void setResult(String addressLine) {
        GeoFence fence = (GeoFence) Trigger.getCurrentlyEdited();
        if (fence != null) {
            fence.street = addressLine;
        }
        // UI Thread
        refresh();
    }

    @UiThread
    public void refresh() {
        GeoFence fence = (GeoFence) Trigger.getCurrentlyEdited();
        if (fence == null) {
            // create a new fence
            fence = new GeoFence();
            Trigger.setCurrentlyEdited(fence);
        }

        // A null street and an empty street both show the fallback text.
        if (fence.street != null && !fence.street.equals("")) {
            streetTextView.setText(fence.street);
        } else {
            streetTextView.setText("Cannot geocode");
        }

        // Each radio pair is set from one boolean, so exactly one button of the pair is checked;
        // e.g. doEnable false checks disable and unchecks enable. setChecked fires the
        // CheckedChange handlers below, which write the same value back into the fence.
        enableBTRadioItem.setChecked(fence.doEnable);
        disableBTRadioItem.setChecked(!fence.doEnable);

        enterRadioItem.setChecked(fence.whenEnters);
        exitRadioItem.setChecked(!fence.whenEnters ? true : false);

        checkCompleteness();
    }

    /* Handle events */
    @Subscribe
    public void answerAvailable(SaveTrigger save) {
        GeoFence fence;
        fence = (GeoFence) Trigger.getCurrentlyEdited();
        
        GeoFence toDelete = (GeoFence) Trigger.getToDelete();
        // if we have an old version to delete, delete it now with all the info
        if (toDelete != null) {
            toDelete.delete(getContext());
            Triggered.removeTriggered(getContext(), toDelete);
        }
        
        fence.store(getContext());

    }

    @Override
    public boolean isEditComplete() {
        GeoFence fence = (GeoFence) Trigger.getCurrentlyEdited();

        return fence.isValid();
    }

    // update the fence according to the radio buttons
    @CheckedChange({ R.id.enterRadioItem, R.id.exitRadioItem })
    public void enterChanged(CompoundButton buttonView, boolean isChecked) {
        GeoFence fence = (GeoFence) Trigger.getCurrentlyEdited();

        // Only the button that became checked updates the fence; its partner being unchecked
        // arrives with isChecked false and is ignored.
        if (buttonView.getId() == R.id.enterRadioItem && isChecked) {
            fence.whenEnters = true;
        } else if (buttonView.getId() == R.id.exitRadioItem && isChecked) {
            fence.whenEnters = false;
        }
    }

    // update the fence according to the radio buttons
    @CheckedChange({ R.id.enableBTRadioItem, R.id.disableBTRadioItem })
    public void enableChange(CompoundButton buttonView, boolean isChecked) {
        GeoFence fence = (GeoFence) Trigger.getCurrentlyEdited();

        if (buttonView.getId() == R.id.enableBTRadioItem && isChecked) {
            fence.doEnable = true;
        } else if (buttonView.getId() == R.id.disableBTRadioItem && isChecked) {
            fence.doEnable = false;
        }
    }

    // on click on the place getter, send the event on bus
    @Click
    public void imageButton() {
        // The place is chosen outside this view; the chosen coordinates come back as a
        // PickerChoice event.
        Bus.sendShowPlacePicker();
    }

    /* called when a place has been picked */
    @Subscribe
    public void pickerChoice(PickerChoice picker) {
        GeoFence fence = (GeoFence) Trigger.getCurrentlyEdited();
        // The picked coordinates replace the fence's location, then the map and street are
        // reloaded; the old street stays on screen until the background geocode finishes.
        if (fence != null) {
            fence.lat = picker.latitude;
            fence.lon = picker.longitude;
            loadMapImage(fence);
            geocode();
        }
    }
}
