package it.mf.android.autobluetooth.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;

import it.mf.android.autobluetooth.receivers.PowerConnectionReceiver;
import it.mf.android.autobluetooth.utils.ABTLog;

/**
 *
 * This service installs the Power Connection BroadcastListener
 */
public class BroadcastsInstallIntentService extends IntentService {

    /**
     * Not read in this class.
     */
    protected static int lastNotified = 0;

	public BroadcastsInstallIntentService() {
		super("BroadcastsInstallIntentService");
	}

	/**
	 * Creates an IntentService with the given name.
	 *
	 * @param name
	 *     Used to name the worker thread, important only for debugging.
	 */
	public BroadcastsInstallIntentService(String name) {
		super(name);
	}

	/**
	 * Called when the service is started
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

        Context context = getApplicationContext();
        ABTLog.i("Registering power connection broadcast");
        // Registered on the application context: one on the service context would be removed
        // when this service stops, right after this call.
        PowerConnectionReceiver.install(context);

	}


    /**
     * Start failures are logged rather than thrown. startService can throw when called from the
     * background on newer Android versions.
     */
    public static void start(Context context)
    {
        try
        {
            Intent i = new Intent(context, BroadcastsInstallIntentService.class);
            context.startService(i);

        }catch(Exception e){
            Crashlytics.logException(e);
        }

    }



}
