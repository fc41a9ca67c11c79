/*
 * Restores background monitoring in a worker service: it installs the timers, then adds the
 * geofences, then sets up or unregisters activity recognition. start() launches it as a foreground
 * service on Android 8 and later and as a plain service before that. On the newer versions
 * onHandleIntent first posts the required notification. The job runs only for an intent carrying
 * the private action.
 */
package it.mf.android.autobluetooth.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.ui.fragments.common.ActivityRecognitionUtility;
import it.mf.android.autobluetooth.ui.fragments.common.GeoFenceAddUtility;
import it.mf.android.autobluetooth.utils.ABTLog;
import it.mf.android.autobluetooth.utils.TimedTriggersUtil;

public class ActivityRecognitionStartupService extends IntentService {
    /**
     * An intent with any other action only gets the notification; the job is skipped.
     */
    private static final String ACTION_START_ACTIVITY_RECOGNITION = "it.mf.android.autobluetooth.services.action.START_ACTIVITY_RECOGNITION";

    /**
     * Notification channel id, created in onHandleIntent.
     */
    public static final String NOT_CHANNEL = "BLUETOOTH_NOTIFICIATION_CHANNEL";

    public ActivityRecognitionStartupService() {
        super("ActivityRecognitionStartupService");
    }

    /*
	 * Starts this service to perform the main job 
	 */
	public static void start(Context context) {

        // From Android 8 a background app must use startForegroundService, and the service must
        // then call startForeground within a few seconds, which onHandleIntent does before
        // anything else.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            Intent intent = new Intent(context, ActivityRecognitionStartupService.class);
            intent.setAction(ACTION_START_ACTIVITY_RECOGNITION);
            context.startForegroundService(intent);

        }else{
            Intent intent = new Intent(context, ActivityRecognitionStartupService.class);
            intent.setAction(ACTION_START_ACTIVITY_RECOGNITION);
            context.startService(intent);

        }


	}

	@Override
	protected void onHandleIntent(Intent intent) {

        // Creates the channel and posts the foreground notification before any work, meeting the
        // startForeground deadline on API 26 and later. The notification says the triggers are
        // being restored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager notManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel that already exists does not duplicate it, so this is harmless on
            // every start.
            notManager.createNotificationChannel(new NotificationChannel(NOT_CHANNEL, "Autobluetooth", NotificationManager.IMPORTANCE_LOW));

            Notification.Builder mBuilder = new Notification.Builder(this, NOT_CHANNEL)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.notification_startup_summary))
                    .setAutoCancel(true);

            Notification notification = mBuilder.build();
            // The id must be non-zero; the notification goes away when the service stops after the
            // job.
            startForeground(1, notification);
        }


		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_START_ACTIVITY_RECOGNITION.equals(action)) {
				executeJob();
			}
		}
	}
	
	
	/**
	 * Execute the background job
	 */
	private void executeJob()
	{
        ABTLog.i("Installing timers");
        // The application context outlives this service, which stops as soon as onHandleIntent
        // returns.
        Context context = getApplicationContext();
        TimedTriggersUtil.installTimers(context);

        ABTLog.i("Adding Geofences");
        GeoFenceAddUtility.addAllGeoFences(context);

        ABTLog.i("Adding Activity Recognition");
        ActivityRecognitionUtility.setupOrUnregister(context);

	}




}
