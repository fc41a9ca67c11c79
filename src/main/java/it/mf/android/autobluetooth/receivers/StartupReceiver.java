package it.mf.android.autobluetooth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import it.mf.android.autobluetooth.billing.Trial;
import it.mf.android.autobluetooth.data.Startup;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.services.ActivityRecognitionStartupService;
import it.mf.android.autobluetooth.utils.ABTLog;
import it.mf.android.autobluetooth.utils.BluetoothUtil;

/**
 * Runs at startup to restore state: resets triggered flags, enables Bluetooth when a startup rule
 * is planned for today, and reinstalls timers, geofences and activity recognition.
 */
public class StartupReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        ABTLog.i("STARTUP RECEIVER");

		// Triggered state is reset first so that flags left from before the restart do not keep
		// Bluetooth on.
		Triggered.init(context);

		Startup[] startups = Startup.loadAll(context);
		// With no startup rule planned for today Bluetooth is left as it is.
		if (startups.length>0 && startups[0].isPlannedForToday())
        {
            BluetoothUtil.enable(context);
		}
		
		ActivityRecognitionStartupService.start(context);

        Trial.processExpireDate(context);

	}


}
