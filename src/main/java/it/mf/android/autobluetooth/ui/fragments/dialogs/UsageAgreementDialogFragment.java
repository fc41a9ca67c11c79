/*
 * Shows a usage-agreement dialog with a single confirm button; confirming stores true under
 * preferences_warning_shown and closes the dialog. It is built on the support-library
 * DialogFragment, unlike the two reset dialogs. It also overrides state saving to add a fixed
 * entry to the bundle before the superclass writes its own state.
 */
package it.mf.android.autobluetooth.ui.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norbsoft.typefacehelper.TypefaceHelper;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.utils.Preferences;

import org.androidannotations.annotations.EFragment;

@EFragment
public class UsageAgreementDialogFragment extends DialogFragment implements View.OnClickListener {

	// --------------------------------------------------------------------------
	// statics

	public static UsageAgreementDialogFragment_ getInstance() {
		// Returns the AndroidAnnotations-generated subclass so the @EFragment processing applies.
		UsageAgreementDialogFragment_ frag = new UsageAgreementDialogFragment_();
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
		content = (ViewGroup) factory.inflate(R.layout.dialog_usage_agreement, null);
		TypefaceHelper.typeface(content);

		// Builder
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ABTDialog);
		builder.setView(content);

		// set button
		Button setButton = (Button) content.findViewById(R.id.setButton);
		// Only a confirm button is wired; this dialog gives its layout no cancel action.
		if (setButton != null) {
			setButton.setOnClickListener(this);
		}

		return builder.create();
	}

	// --------------------------------------------------------------------------
	// events

	@Override
	public void onClick(View v) {

		// save preferences
		Preferences.setBoolean(getActivity(), "preferences_warning_shown", true);

		// dismiss dialog
		dismiss();
	}

	// --------------------------------------------------------------------------
	// control

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts a fixed key/value pair into the bundle before the superclass saves, so the saved
        // state always holds at least this one entry.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

}
