/*
 * Edits a WiFi trigger held as the shared currently-edited Trigger. The radio buttons write its
 * connect/disconnect and enable/disable flags. A picker dialog supplies the network through a
 * PickedBSSID bus event, and a SaveTrigger event stores the trigger. refresh copies the trigger's
 * state back into the widgets, creating a blank WiFi when nothing is being edited, so the other
 * handlers have a trigger to work on.
 */
package it.mf.android.autobluetooth.ui.views;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.Trigger;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.data.WiFi;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.ui.bus.PickedBSSID;
import it.mf.android.autobluetooth.ui.bus.SaveTrigger;
import it.mf.android.autobluetooth.ui.fragments.WifiPickerFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_edit_wifi)
public class EditWifiView
    extends BaseEditView
{

    @ViewById
    public RadioButton enterRadioItem;
    @ViewById
    public RadioButton exitRadioItem;
    @ViewById
    public RadioButton enableBTRadioItem;
    @ViewById
    public RadioButton disableBTRadioItem;
    @ViewById
    public ImageButton wifiPickerButton;
    @ViewById
    public TextView wifiNetworkNameTextView;
    @ViewById
    public CardDayView_ cardDayView;

    public EditWifiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs once the layout views are bound, so refresh can touch the widgets. A trigger marked for
     * deletion is the one replaced on save (see answerAvailable), so its presence is reported on
     * the Bus with true.
     */
    @AfterViews
    public void init() {
        refresh();
        WiFi dt = (WiFi) WiFi.getToDelete();

        if (dt != null) {
            Bus.sendIsModifyingOrNew(true);
        }
    }


    @UiThread
    public void refresh() {
        WiFi t = (WiFi) WiFi.getCurrentlyEdited();
        // With nothing under edit, a blank WiFi is registered as currently edited, so later
        // handlers and isEditComplete find a trigger.
        if (t == null) {
            t = new WiFi();
            Trigger.setCurrentlyEdited(t);
        }
        if (t != null) {
            // Each flag drives a pair of radio buttons set to opposite states, e.g. whenConnects
            // false checks exit and clears enter.
            enterRadioItem.setChecked(t.whenConnects);
            exitRadioItem.setChecked(!t.whenConnects);
            enableBTRadioItem.setChecked(t.doEnable);
            disableBTRadioItem.setChecked(!t.doEnable);
            // Without an SSID, the label and picker icon keep what they already show.
            if (t.SSID != null) {
                wifiNetworkNameTextView.setText(t.SSID);
                wifiPickerButton.setBackgroundResource(R.drawable.ic_create_black_18dp);
            }
            cardDayView.setDays(t);
        }
    }

    @CheckedChange({R.id.enterRadioItem, R.id.exitRadioItem})
    public void enterChanged(CompoundButton button, boolean checked) {
        WiFi t = (WiFi) Trigger.getCurrentlyEdited();
        if (t != null) {
            // Only the newly checked button is acted on. Selecting exit fires true for exit and
            // false for enter, and ignoring the false call stops whenConnects from being set back.
            if (button.getId() == R.id.enterRadioItem && checked) {
                t.whenConnects = true;
            }
            else if (button.getId() == R.id.exitRadioItem && checked) {
                t.whenConnects = false;
            }
        }
    }

    @CheckedChange({R.id.enableBTRadioItem, R.id.disableBTRadioItem})
    public void enableChanged(CompoundButton button, boolean checked) {
        WiFi t = (WiFi) Trigger.getCurrentlyEdited();
        if (t != null) {
            // Same rule as enterChanged: the callback for the partner being unchecked is ignored.
            if (button.getId() == R.id.enableBTRadioItem && checked) {
                t.doEnable = true;
            }
            else if (button.getId() == R.id.disableBTRadioItem && checked){
                t.doEnable = false;
            }
        }
    }

    @Click(R.id.wifiPickerButton)
    public void showWifiPicker() {
        WifiPickerFragment picker = new WifiPickerFragment();
        // The host context must be a FragmentActivity for this cast. The chosen network comes back
        // through setBSSID.
        picker.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "");
    }

    @Subscribe
    public void setBSSID(PickedBSSID bssid) {
        WiFi t = (WiFi) Trigger.getCurrentlyEdited();
        // BSSID and SSID both come from the event, and checkCompleteness runs before refresh
        // redraws the label and icon.
        t.BSSID = bssid.bssid;
        t.SSID = bssid.ssid;
        checkCompleteness();
        refresh();
    }


    @Subscribe
    public void answerAvailable(SaveTrigger save) {

        WiFi t = (WiFi) Trigger.getCurrentlyEdited();
        // A trigger marked for deletion is deleted, with its Triggered record, before the edited
        // one is stored, so saving an edit replaces the original.
        WiFi dt = (WiFi) Trigger.getToDelete();
        if (dt != null) {
            dt.delete(getContext());
            Triggered.removeTriggered(getContext(), dt);
        }
        t.store(getContext());
    }

    @Override
    public boolean isEditComplete() {
        WiFi t = (WiFi) Trigger.getCurrentlyEdited();
        return t.isValid();
    }
}
