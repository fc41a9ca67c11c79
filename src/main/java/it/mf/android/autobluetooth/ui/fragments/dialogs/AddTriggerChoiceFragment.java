/*
 * Shows the add-trigger choice dialog, inflated from dialog_add_trigger and styled with ABTDialog.
 * The fragment joins the app bus when the dialog is built and dismisses itself when a
 * CloseAddTrigger event arrives. On any dismissal it asks the bus to show the add button again and
 * leaves the bus.
 */
package it.mf.android.autobluetooth.ui.fragments.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.common.eventbus.Subscribe;
import com.norbsoft.typefacehelper.TypefaceHelper;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.billing.GooglePlayPurchase;
import it.mf.android.autobluetooth.billing.Trial;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.ui.bus.CloseAddTrigger;

@SuppressLint({"NewApi", "ValidFragment"})
public class AddTriggerChoiceFragment extends DialogFragment  {




    @SuppressLint("ParserError")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {



        Context context = getActivity();
        ViewGroup content = null;
        // Registration here is what lets closeFragment receive CloseAddTrigger; onDismiss undoes
        // it.
        Bus.register(this);

        if (!GooglePlayPurchase.hasPurchased(getActivity())) {
            if (Trial.shallAllowProByTrial(getActivity())) {
            } else {
            }
        }
        content = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_add_trigger, null);


        // A typeface failure is ignored and the dialog is still built.
        try {
            TypefaceHelper.typeface(content);
        } catch (Exception ex) { }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ABTDialog);

         builder.setView(content)
                 .setOnKeyListener(new DialogInterface.OnKeyListener() {
                     @Override
                     public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
                         Bus.sendShowAddButton();
                         return false;
                     }
                 });



        return builder.create();
    }


    /**
     * The fragment owns the dialog's dismiss listener, so the dismissal is handled here.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Bus.sendShowAddButton();
        Bus.unregister(AddTriggerChoiceFragment.this);
    }

    @Subscribe
    public void closeFragment(CloseAddTrigger add)
    {
        // dismiss leads to onDismiss, which shows the add button and unregisters from the bus.
        dismiss();
    }

}
