/*
 * Inflates a coupon-entry screen inside a PreferenceFragment and keeps references to its views.
 * Tapping the redeem button hides the entry field and the error label and shows the progress bar.
 * showError does the reverse: it shows an error text from a string resource, brings the field back
 * and hides the bar.
 */
package it.mf.android.autobluetooth.ui.fragments.dialogs;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import it.mf.android.autobluetooth.R;

public class CouponDialogFragment extends PreferenceFragment {

    protected ViewGroup layout = null;
    protected ProgressBar progressBar=null;
    protected EditText couponEditText = null;
    protected TextView errorLabel = null;
    protected TextView detailsTextView = null;
    protected Button redeemButton =null;
    protected TextView toptextView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // None of these lookups is null-checked. The layout must contain redeemButton, or
        // setOnClickListener throws; the other views are dereferenced later in redeemClicked and
        // showError.
        layout = (ViewGroup) inflater.inflate(R.layout.dialog_enter_coupon, null);

        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
        couponEditText = (EditText) layout.findViewById(R.id.couponEditText);
        errorLabel = (TextView) layout.findViewById(R.id.errorTextView);
        detailsTextView = (TextView) layout.findViewById(R.id.detailsTextView);


        toptextView = (TextView) layout.findViewById(R.id.textView5);


        redeemButton = (Button) layout.findViewById(R.id.redeemButton);
        redeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redeemClicked();
            }
        });


        return layout;
    }



    public void redeemClicked() {
        // INVISIBLE, unlike GONE, keeps the field's space, so the progress bar appears without the
        // layout shifting.
        couponEditText.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        errorLabel.setVisibility(View.INVISIBLE);

        couponEditText.getText().toString();

    }

    private void showError(int errcode) {
        // errcode is a string resource ID, so setText(int) looks the text up.
        errorLabel.setText(errcode);
        errorLabel.setVisibility(View.VISIBLE);
        couponEditText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }


}
