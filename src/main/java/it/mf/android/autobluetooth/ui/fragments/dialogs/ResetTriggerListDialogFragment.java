/*
 * Confirmation dialog that deletes every stored trigger of the twelve kinds loaded here, then
 * clears the triggered state, turns Bluetooth off and closes. onCreateDialog registers the
 * fragment on the app's event bus, inflates and styles the layout and wires the buttons. The
 * fragment listens only to the set button, and its onClick does the whole reset and unregisters
 * from the bus at the end. The cancel button just dismisses.
 */
package it.mf.android.autobluetooth.ui.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norbsoft.typefacehelper.TypefaceHelper;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.BatteryCharge;
import it.mf.android.autobluetooth.data.Bicycle;
import it.mf.android.autobluetooth.data.Call;
import it.mf.android.autobluetooth.data.Countdown;
import it.mf.android.autobluetooth.data.Driving;
import it.mf.android.autobluetooth.data.GeoFence;
import it.mf.android.autobluetooth.data.NFC;
import it.mf.android.autobluetooth.data.OutgoingCall;
import it.mf.android.autobluetooth.data.Running;
import it.mf.android.autobluetooth.data.Startup;
import it.mf.android.autobluetooth.data.Timer;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.data.WiFi;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.utils.BluetoothUtil;

import org.androidannotations.annotations.EFragment;

@EFragment
public class ResetTriggerListDialogFragment extends DialogFragment implements View.OnClickListener {

	// --------------------------------------------------------------------------
	// statics

	public static ResetTriggerListDialogFragment_ getInstance() {
		// Returns the AndroidAnnotations-generated subclass so the @EFragment processing applies.
		ResetTriggerListDialogFragment_ frag = new ResetTriggerListDialogFragment_();
		return frag;
	}

	// --------------------------------------------------------------------------
	// instance

	protected ViewGroup content = null;

	// --------------------------------------------------------------------------
	// init-end

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Registered here and unregistered at the end of onClick, so the fragment stays on the bus
        // from dialog creation until the reset is confirmed.
        Bus.register(this);

		LayoutInflater factory = LayoutInflater.from(getActivity());
		// No parent is passed because the builder below attaches the view as the dialog body.
		content = (ViewGroup) factory.inflate(R.layout.dialog_reset_trigger_list, null);
		TypefaceHelper.typeface(content);

		// Builder
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ABTDialog);
		builder.setView(content);

		// set button
		Button setButton = (Button) content.findViewById(R.id.setButton);
		// The set button drives the full reset through this fragment's onClick; it is wired only
		// if the layout has it.
		if (setButton != null) {
			setButton.setOnClickListener(this);
		}

		// cancel button
		Button cancelButton = (Button) content.findViewById(R.id.cancelButton);
		if (cancelButton != null) {
			// Cancel only dismisses; nothing is deleted, cleared or unregistered on this path.
			cancelButton.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		return builder.create();
	}

	// --------------------------------------------------------------------------
	// events

	@Override
	public void onClick(View v) {

		// clear all items

        Context context = v.getContext();

        // get all items
        Timer[] timers = Timer.loadAll(context);
        // All twelve lists are read before the first delete runs, so the deletes below work from
        // one snapshot taken up front.
        WiFi[] wifis = WiFi.loadAll(context);
        NFC[] nfcs = NFC.loadAll(context);
        GeoFence[] fences = GeoFence.loadAll(context);
        BatteryCharge[] charges = BatteryCharge.loadAll(context);
        Call[] calls = Call.loadAll(context);
        OutgoingCall[] ocalls = OutgoingCall.loadAll(context);
		Driving[] drivings = Driving.loadAll(context);
        Bicycle[] cycles = Bicycle.loadAll(context);
        Countdown[] countdowns = Countdown.loadAll(context);
        Running[] running = Running.loadAll(context);
        Startup[] startups = Startup.loadAll(context);

        // delete all items
        int i;
        // One loop per kind, each delete given the same context the list was loaded with; a
        // zero-length array makes its loop run zero times.
        for (i = 0 ; i < timers.length ; i ++) {
            timers[i].delete(context);
        }
        for (i = 0 ; i < wifis.length ; i ++) {
            wifis[i].delete(context);
        }
        for (i = 0 ; i < nfcs.length ; i ++) {
            nfcs[i].delete(context);
        }
        for (i = 0 ; i < fences.length ; i ++) {
            fences[i].delete(context);
        }
        for (i = 0 ; i < charges.length ; i ++) {
            charges[i].delete(context);
        }
        for (i = 0 ; i < calls.length ; i ++) {
            calls[i].delete(context);
        }
        for (i = 0 ; i < ocalls.length ; i ++) {
            ocalls[i].delete(context);
        }
		for (i = 0 ; i < drivings.length ; i ++) {
			drivings[i].delete(context);
		}
        for (i = 0 ; i < cycles.length ; i ++) {
            cycles[i].delete(context);
        }
        for (i = 0 ; i < countdowns.length ; i ++) {
            countdowns[i].delete(context);
        }
        for (i = 0 ; i < running.length ; i ++) {
            running[i].delete(context);
        }
        for (i = 0 ; i < startups.length ; i ++) {
            // Last kind; the refresh request that follows is sent only after all kinds are
            // deleted, so anything reloading its lists on that request sees empty storage.
            startups[i].delete(context);
        }

        // refresh UI
        Bus.askRefresh();

        // clear the triggered state
        Triggered.forceClear(v.getContext());

		// disable Bluetooth
		BluetoothUtil.disable(v.getContext());

		// dismiss dialog
		dismiss();

        // Unregistering comes after the refresh request and the dismiss, so the fragment stays on
        // the bus through the whole reset.
        Bus.unregister(this);
	}

}
