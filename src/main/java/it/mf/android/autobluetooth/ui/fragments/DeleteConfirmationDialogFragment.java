/*
 * Shows a dialog from the delete-confirmation layout with two buttons. The fragment listens to the
 * confirm button itself, and an anonymous listener handles cancel. Both paths ask the bus for a
 * refresh and then dismiss, so the dashboard redraws its cards either way. The trigger comes
 * through the constructor rather than fragment arguments, which is why the ValidFragment lint
 * check is suppressed.
 */
package it.mf.android.autobluetooth.ui.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norbsoft.typefacehelper.TypefaceHelper;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.Trigger;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.ui.bus.Bus;

/**
 * Confirmation dialog for deleting a card's trigger: confirming deletes the trigger, removes it
 * from the triggered list and refreshes the dashboard; cancelling keeps it and refreshes the dashboard too, bringing back a
 * swiped card.
 */
@SuppressLint("ValidFragment")
public class DeleteConfirmationDialogFragment extends DialogFragment implements View.OnClickListener {

	protected Trigger trigger;

	/**
	 * Stays null until onCreateDialog inflates the layout.
	 */
	protected ViewGroup content = null;

	public DeleteConfirmationDialogFragment(Trigger trigger) {
		this.trigger = trigger;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		LayoutInflater factory = LayoutInflater.from(getActivity());
		// Inflated without a parent because the dialog builder attaches it through setView.
		content = (ViewGroup) factory.inflate(R.layout.dialog_delete_confirmation, null);
		// The typeface is applied to the whole inflated tree at once, before the buttons are
		// looked up.
		TypefaceHelper.typeface(content);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ABTDialog);
		builder.setView(content);

		content.findViewById(R.id.setButton).setOnClickListener(this);
		Button cancelButton = (Button) content.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bus.askRefresh();
				dismiss();
			}
		});

		return builder.create();
	}

	@Override
	public void onClick(View v) {
		Context context = v.getContext();
		// The trigger is deleted from storage first and then dropped from the triggered list. The
		// refresh comes last so the dashboard reads data that already lacks it.
		trigger.delete(context);
		Triggered.removeTriggered(context, trigger);
		Bus.askRefresh();
		dismiss();
	}

}
