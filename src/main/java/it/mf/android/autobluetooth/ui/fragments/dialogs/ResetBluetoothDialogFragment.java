/*
 * Shows a confirmation dialog that, on confirm, clears the triggered state and turns Bluetooth
 * off, and on cancel only closes. onCreateDialog inflates the layout, applies the custom typeface
 * and wires both buttons. The fragment itself is the listener for the set button only, so its
 * onClick runs just for the confirm path.
 */
package it.mf.android.autobluetooth.ui.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norbsoft.typefacehelper.TypefaceHelper;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.utils.BluetoothUtil;

import org.androidannotations.annotations.EFragment;

@EFragment
public class ResetBluetoothDialogFragment extends DialogFragment implements View.OnClickListener {

	// --------------------------------------------------------------------------
	// statics

	public static ResetBluetoothDialogFragment_ getInstance() {
		// AndroidAnnotations generates the underscore subclass, and creating it rather than this
		// class is what lets the @EFragment processing take effect.
		ResetBluetoothDialogFragment_ frag = new ResetBluetoothDialogFragment_();
		return frag;
	}

	// --------------------------------------------------------------------------
	// instance

	protected ViewGroup content = null;

	// --------------------------------------------------------------------------
	// init-end

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		LayoutInflater factory = LayoutInflater.from(getActivity());
		// Inflated with no parent because the AlertDialog builder attaches it as the dialog body.
		content = (ViewGroup) factory.inflate(R.layout.dialog_reset_bluetooth, null);
		TypefaceHelper.typeface(content);

		// Builder
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ABTDialog);
		builder.setView(content);

		// set button
		Button setButton = (Button) content.findViewById(R.id.setButton);
		// Each button is wired only if the layout contains it; a missing id leaves that action
		// without a listener instead of failing.
		if (setButton != null) {
			setButton.setOnClickListener(this);
		}

		// cancel button
		Button cancelButton = (Button) content.findViewById(R.id.cancelButton);
		if (cancelButton != null) {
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
		// Clears the triggered state first, then disables Bluetooth, and only then closes the
		// dialog; both calls use the clicked view's context.
		Triggered.forceClear(v.getContext());
		BluetoothUtil.disable(v.getContext());
		dismiss();
	}

}
