/*
 * Stand-in for the better pickers library's RadialTimePickerDialogFragment (the served one needs
 * the real support library): a support DialogFragment over the platform TimePickerDialog.
 * Picking a time calls OnTimeSetListener.onTimeSet; closing the dialog calls
 * OnDialogDismissListener.onDialogDismiss.
 */
package com.codetroopers.betterpickers.radialtimepicker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class RadialTimePickerDialogFragment extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute);
    }

    public interface OnDialogDismissListener {
        void onDialogDismiss(DialogInterface dialoginterface);
    }

    private OnTimeSetListener timeSetListener;
    private OnDialogDismissListener dismissListener;
    private int hour;
    private int minute;
    private boolean is24Hour;
    private int theme = android.R.style.Theme_Material_Light_Dialog;

    public void initialize(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        timeSetListener = listener;
        hour = hourOfDay;
        this.minute = minute;
        is24Hour = is24HourMode;
    }

    public void setOnDismissListener(OnDialogDismissListener listener) {
        dismissListener = listener;
    }

    public void setThemeLight() {
        theme = android.R.style.Theme_Material_Light_Dialog;
    }

    public void setThemeDark() {
        theme = android.R.style.Theme_Material_Dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The platform TimePickerDialog stands in for the library's radial clock, and
        // setThemeLight and setThemeDark only pick its platform theme.
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), theme, (view, h, m) -> {
            if (timeSetListener != null) {
                timeSetListener.onTimeSet(this, h, m);
            }
        }, hour, minute, is24Hour);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.onDialogDismiss(dialog);
        }
    }
}
