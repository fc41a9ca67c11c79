/*
 * Turns Bluetooth off through BluetoothUtil.disable whenever its broadcast arrives, without
 * checking any rule or trigger.
 */
package it.mf.android.autobluetooth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.mf.android.autobluetooth.utils.BluetoothUtil;

public class ShutdownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothUtil.disable(context);
    }
}
