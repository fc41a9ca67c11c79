/*
 * Same purchase flow as the other two connection classes, requesting BILLING_TWO_EURO_ITEM_ID.
 * After binding it checks billing support, gets a buy intent, and branches on the returned code.
 */
package it.mf.android.autobluetooth.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.firebase.crash.FirebaseCrash;

import it.mf.android.autobluetooth.Constants;
import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.utils.ABTLog;

public class StartPurchaseTwoEuro implements ServiceConnection {
    /**
     * The activity that shows the messages and launches the Play screen.
     */
    Activity act;
    IInAppBillingService mService;

    public StartPurchaseTwoEuro(Activity a) {
        act = a;
    }

    public void onServiceDisconnected(ComponentName name) {
        // Cleared when the service goes away, so later code finds no binder.
        mService = null;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = IInAppBillingService.Stub.asInterface(service);
        try {

            // A non-zero support answer skips the whole purchase branch and shows nothing.
            int response = mService.isBillingSupported(3, act.getPackageName(), "inapp");
            if (response == 0) {
                Bundle buyIntentBundle = mService.getBuyIntent(3, act.getPackageName(),
                        Constants.BILLING_TWO_EURO_ITEM_ID, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                int rc = buyIntentBundle.getInt("RESPONSE_CODE");

                // With code 7 the purchase screen is not shown; the Play flag is stored as already
                // owned.
                if (rc == 7) {
                    Toast.makeText(act, act.getString(R.string.purchase_pro_redownloaded), Toast.LENGTH_LONG).show();
                    GooglePlayPurchase.setPurchased(act, true);
                } else if (rc == 0) {
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    Log.i("PURCHASE", "STARTING GOOGLE PLAY");
                    // The activity receives the result with request code 1001 and must record a
                    // successful purchase itself.
                    act.startIntentSenderForResult(pendingIntent.getIntentSender(),
                            1001, new Intent(), 0, 0, 0);
                } else {
                    // All other codes are logged to crash reporting with the code suffix before
                    // the error toast.
                    FirebaseCrash.report(new Exception(act.getString(R.string.purchase_pro_error)+" Code="+rc));
                    Toast.makeText(act, act.getString(R.string.purchase_pro_error), Toast.LENGTH_LONG).show();
                }

            }

        } catch (Exception e) {
            // Any failure in the remote calls is only reported and never shown to the user.
            ABTLog.notifyException("StartPurchase:onServiceConnected", e);
        }

    }
}
