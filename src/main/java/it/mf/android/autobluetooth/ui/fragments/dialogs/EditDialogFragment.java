/*
 * Shows an editing dialog from whatever layout getInstance was given, and wires its set button,
 * cancel button and help image when they are present. The fragment joins the bus in
 * onCreateDialog. IsModifyingOrNew and EditComplete events enable or disable the set button. An
 * EditError event fades in an error line, which a delayed background call fades out five seconds
 * later. The set button posts a save, asks for a refresh, reinstalls timers and closes; cancel
 * clears the trigger being edited and closes. The set button, cancel and onCancel paths each
 * unregister from the bus. EditDialogFragment_ is the AndroidAnnotations subclass that supplies
 * the annotated behaviour.
 */
package it.mf.android.autobluetooth.ui.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.common.eventbus.Subscribe;
import com.norbsoft.typefacehelper.TypefaceHelper;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.Trigger;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.ui.bus.EditComplete;
import it.mf.android.autobluetooth.ui.bus.EditError;
import it.mf.android.autobluetooth.ui.bus.IsModifyingOrNew;
import it.mf.android.autobluetooth.utils.ABTLog;
import it.mf.android.autobluetooth.utils.TimedTriggersUtil;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;

@EFragment
public class EditDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Saved with the instance state, so a recreated fragment inflates the same layout again.
     */
    @InstanceState
    protected int layoutId;

    @InstanceState
    protected String helpUrl;

    /**
     * Initial enabled state of the set button; false until an IsModifyingOrNew event arrives.
     */
    protected boolean isModifying =false;

    protected ViewGroup content = null;

    public static EditDialogFragment_ getInstance(int layout, String help_url) {

        final EditDialogFragment_ frag = new EditDialogFragment_();
        frag.layoutId = layout;
        // A null URL becomes an empty string, so Uri.parse in the help click never receives null.
        frag.helpUrl = help_url == null ? "" :help_url;

        return frag;
    }

    public ImageView helpImageView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bus.register(this);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        content = (ViewGroup) inflater.inflate(layoutId, null);

        TypefaceHelper.typeface(content);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ABTDialog);

        builder.setView(content);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
                Bus.sendShowAddButton();
                return false;
            }
        });

        // Both buttons are optional in the layout, so each is wired only when found.
        Button button = (Button) content.findViewById(R.id.setButton);
        if (button != null) {
            button.setEnabled(isModifying);
            button.setOnClickListener(this);
        }
        button = (Button) content.findViewById(R.id.cancelButton);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Trigger.setCurrentlyEdited(null);
                    Bus.askRefresh();
                    Bus.sendShowAddButton();
                    // dismiss does not trigger onCancel, so this path must unregister itself.
                    Bus.unregister(EditDialogFragment.this);
                    dismiss();
                }
            });
        }

        helpImageView = (ImageView) content.findViewById(R.id.helpImageView);
        if (helpImageView != null) {
            helpImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = helpUrl;
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                }
            });
        }

        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // The context is taken before dismiss, while the fragment is still attached, and is used
        // afterwards for the timers.
        final Context context =getActivity();

        Bus.postSaveTrigger();

        Bus.askRefresh();
        Bus.sendShowAddButton();
        dismiss();

        TimedTriggersUtil.installTimers(context);

        Bus.unregister(EditDialogFragment.this);
    }

    /**
     * The back key or a touch outside cancels the dialog without either button, so the fragment
     * leaves the bus here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Bus.unregister(EditDialogFragment.this);
    }

    @Subscribe
    public void setIsModifyingOrNew(final IsModifyingOrNew imn) {
        // Stored because onCreateDialog reads it when wiring the set button, which covers an event
        // that arrives before content exists.
        isModifying = imn.isModifying;
        // Editors post this while the dialog is built from a bus event, and the bus delivers it
        // only once that event is done, after onCreateDialog has set the button.
        Button button = content == null ? null : (Button) content.findViewById(R.id.setButton);
        if (button != null) {
            button.setEnabled(isModifying);
        }
    }

    @Subscribe
    public void editValid(final EditComplete validity)
    {
        if (null != validity) {
            ABTLog.i("ISCOMPLETE=" + validity.isComplete);
        }

        //enable set button if valid info
        if (content != null) {
            Button button = (Button) content.findViewById(R.id.setButton);
            if (button != null) {
                button.setEnabled(validity.isComplete);
            }

            // A complete edit also fades out any error still shown; an incomplete one leaves the
            // error as it is.
            if (validity.isComplete) {
                toggleErrorView(false, 0);
            }
        }
    }

    @Subscribe
    public void showError(final EditError error) {
        toggleError(error.resId);
    }

    @UiThread
    public void toggleError(final int resid) {
        if (resid > -1) {
            toggleErrorView(true, resid);
        } else {
            toggleErrorView(false, 0);
        }
    }

    /**
     * Runs on a background thread after 5,000 ms, which is five seconds, and hides the error
     * through toggleError.
     */
    @Background(delay = 5000)
    public void removeError() {
        toggleError(-1);
    }

    protected void toggleErrorView(boolean show, int resid) {
        // Any failure is swallowed, such as a missing errorLayout or errorTextView or a detached
        // activity, and the error view keeps its current state.
        try {
            ViewGroup errorLayout = (ViewGroup) content.findViewById(R.id.errorLayout);
            TextView errorTextView = (TextView) content.findViewById(R.id.errorTextView);

            if (show) {
                errorTextView.setText(getActivity().getString(resid));

                // Fading in and scheduling removal happen only when the layout is fully
                // transparent. A new error arriving while one is visible only replaces the text,
                // and the earlier five-second removal still applies.
                if (errorLayout.getAlpha() == 0) {
                    YoYo.with(Techniques.FadeIn)
                            .duration(1000)
                            .playOn(errorLayout);

                    removeError();
                }
            } else {
                //fade out the error if it is visible
                if (errorLayout.getAlpha() > 0) {
                    YoYo.with(Techniques.FadeOut)
                            .duration(1000)
                            .playOn(errorLayout);
                }
            }
        } catch (Exception ex) {

        }
    }


}
