/*
 * Stand-in for the support library's DialogFragment: show() attaches it to the manager's activity,
 * builds onCreateDialog and shows that dialog; dismiss() closes it. As in the library, the fragment
 * takes the dialog's cancel and dismiss listeners for its onCancel and onDismiss.
 */
package android.support.v4.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class DialogFragment extends Fragment
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    private Dialog dialog;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    /**
     * The tag is ignored, and unlike the library no fragment transaction adds it.
     */
    public void show(FragmentManager manager, String tag) {
        attach(manager.getActivity());
        dialog = onCreateDialog(null);
        dialog.setOnCancelListener(this);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    public void onCancel(DialogInterface dialog) {
    }

    public void onDismiss(DialogInterface dialog) {
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
