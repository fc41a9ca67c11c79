/*
 * Shows a dialog offering the PRO upgrade, inflated from dialog_no_pro. The set button asks the
 * bus to show the add button and start the PRO purchase, then dismisses, reinstalls timers and
 * leaves the bus. The cancel button only shows the add button and dismisses.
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
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.utils.TimedTriggersUtil;

import org.androidannotations.annotations.EFragment;

@EFragment
public class NoProDialogFragment extends DialogFragment implements View.OnClickListener {

    protected ViewGroup content = null;

    public static NoProDialogFragment_ getInstance() {

        final NoProDialogFragment_ frag = new NoProDialogFragment_();
        return frag;
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Registered when the dialog is built; onClick unregisters after the purchase request.
        Bus.register(this);

        content = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_no_pro, null);

        TypefaceHelper.typeface(content);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ABTDialog);
         builder.setView(content);

        // Both buttons are optional, and an ID missing from the layout is skipped.
        Button button = (Button) content.findViewById(R.id.setButton);
        if (button != null) {
            button.setOnClickListener(this);
        }
        button = (Button) content.findViewById(R.id.cancelButton);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bus.sendShowAddButton();
                    dismiss();
                }
            });
        }

        return builder.create();
    }

    @Override
    public void onClick(View v) {
        Bus.sendShowAddButton();
        Bus.purchasePRO();
        dismiss();

        // Timers are reinstalled after the purchase request, as on EditDialogFragment's save path.
        TimedTriggersUtil.installTimers(getActivity());
        Bus.unregister(NoProDialogFragment.this);
    }

}
