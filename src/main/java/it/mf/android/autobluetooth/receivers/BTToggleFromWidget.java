package it.mf.android.autobluetooth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.billing.GooglePlayPurchase;
import it.mf.android.autobluetooth.utils.ABTLog;
import it.mf.android.autobluetooth.utils.BluetoothUtil;

/**
 * Broadcast receiver invoked to toggle Bluetooth from widget.
 *
 *
 */
public class BTToggleFromWidget extends BroadcastReceiver {

    public static final String INTENT = "it.mf.android.autobluetooth.receivers.BTToggleFromWidget";

    /**
     * Toggling from the widget needs the purchase; otherwise a toast explains it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ABTLog.i("CI PASSAAAAAA");
        if (GooglePlayPurchase.hasPurchased(context)) {
            BluetoothUtil.toggleStatus(context);
        } else {
            Toast.makeText(context, context.getString(R.string.widget_no_PRO), Toast.LENGTH_LONG).show();
        }
    }

}
