/*
 * Turns Bluetooth off on a scheduled shutdown broadcast, but only when no trigger is marked active
 * and Bluetooth is not connected.
 */
package it.mf.android.autobluetooth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.utils.BluetoothUtil;

/*
* Received BT SHUTDOWN event
* */
public class TimedBTShutdownReceiver extends BroadcastReceiver {

    public static final String INTENT = "it.mf.android.autobluetooth.receivers.TimedBTShutdownReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
		try
		{
            if (!Triggered.hasTriggers(context))
            {
                // Connection is checked only when no trigger holds Bluetooth on, and an active
                // connection keeps it on.
                boolean connected = BluetoothUtil.isConnected(context);
                if (!connected)
                {
                    BluetoothUtil.disable(context);
                }
            }
		}
		catch (Exception e)
		{
			//avoid all types of stopping receivers
		}

	}

}
