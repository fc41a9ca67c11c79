package it.mf.android.autobluetooth.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import it.mf.android.autobluetooth.data.Bicycle;
import it.mf.android.autobluetooth.data.Driving;
import it.mf.android.autobluetooth.data.Running;
import it.mf.android.autobluetooth.data.Trigger;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.ui.fragments.common.ActivityRecognitionUtility;
import it.mf.android.autobluetooth.utils.ABTLog;

/**
 * IntentService for handling incoming intents that are generated as a result of requesting
 * activity updates using activity detection APIs.
 *
 * This service calculates the most probably activity based on the update and fires 
 * a trigger Routine for that activity.
 * 
 */
public class ActivityRecognitionIntentService extends IntentService {



	public ActivityRecognitionIntentService() {
		super("ActivityRecognitionIntentService");
	}

	/**
	 * Creates an IntentService with the given name.
	 *
	 * @param name
	 *     Used to name the worker thread, important only for debugging.
	 */
	public ActivityRecognitionIntentService(String name) {
		super(name);
	}

	/**
	 * Called when a new activity detection update is available.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {

		Context context = getBaseContext();

		try
		{
            //Switch off updates if no routine stored for any of the activities
            if (getTriggerForActivity(DetectedActivity.IN_VEHICLE)==null
                    && getTriggerForActivity(DetectedActivity.ON_BICYCLE)==null
                    && getTriggerForActivity(DetectedActivity.RUNNING)==null )
            {
                ActivityRecognitionUtility.setupOrUnregister(context);
            }else{

                // Check if the intent has an extra variable called "result"
                if (ActivityRecognitionResult.hasResult(intent))
                {
                    // Get the extracted result
                    ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);

                    // Get the recognized activity
                    DetectedActivity detectedActivity = result.getMostProbableActivity();

                    // Get the confidence % (probability)
                    int detectedActivityConfidence = detectedActivity.getConfidence();

                    // Get the type. Types can be one of the following:
                    // IN_VEHICLE, ON_BICYCLE, ON_FOOT, STILL, TILTING, UNKNOWN, WALKING, RUNNING
                    int activityType = detectedActivity.getType();

                    // Readings below 50% confidence are ignored.
                    if (detectedActivityConfidence<50)
                    {
                        ABTLog.i("Exiting handling activity "+getActivityName(activityType)+", Confidence is too low ("+detectedActivityConfidence+").");

                    }else{

                        // TILTING and UNKNOWN say nothing about how the user is moving, so they
                        // never change triggered state.
                        if (activityType==DetectedActivity.TILTING || activityType==DetectedActivity.UNKNOWN)
                        {
                            ABTLog.i("Exiting handling activity "+getActivityName(activityType)+", Detected activity is not meaningful");

                        }else{

                            ABTLog.i("Activity type "+ getActivityName(activityType));

                            // Acts only when the activity changes. lastNotified is static, so it
                            // persists only while the process is alive and starts at -1, which no
                            // activity type has.
                            if (activityType!=lastNotified)
                            {
                                Trigger trigger = getTriggerForActivity(activityType) ;
                                // An activity with no planned routine clears all three activity
                                // flags, ending any routine begun by an earlier activity.
                                if (trigger==null)
                                {
                                    Triggered.removeDriving(context);
                                    Triggered.removeBicycle(context);
                                    Triggered.removeRunning(context);
                                }else{
                                    Triggered.setTriggered(context, trigger);
                                }

                                // Recorded even when no trigger matched, so the same activity does
                                // not clear the flags again on every update.
                                lastNotified = activityType;
                            }
                        }

                    }
                }
            }

		}
		catch(Exception e)
		{
			ABTLog.notifyException("Error in ActivityRecognitionIntentService:onHandleIntent.", e);
		}
	}

    protected static int lastNotified = -1;
    
	/**
	 * Returns the first trigger of the matching kind that is planned for today, or null for other
	 * activity types, when none is planned, or on any load error.
	 */
	private Trigger getTriggerForActivity(int activityType)
    {
    	Trigger pairedTrig = null;
        try
        {
            Context context = getBaseContext();

            // Starts as an empty array so unmatched activity types fall through the loop and
            // return null.
            Trigger[] trigs = new Trigger[0];
            if (activityType==DetectedActivity.IN_VEHICLE){
                trigs = Driving.loadAll(context);
            }else if (activityType==DetectedActivity.ON_BICYCLE){
                trigs = Bicycle.loadAll(context);
            }else if (activityType==DetectedActivity.RUNNING){
                trigs = Running.loadAll(context);
            }


            for(Trigger trig: trigs)
            {
                if (trig.isPlannedForToday())
                {
                    pairedTrig = trig;
                    break;
                }
            }
        } catch (Exception e) {
            ABTLog.notifyException("Error in ActivityRecognitionIntentService:getTriggerForActivity.", e);
        }
    	return pairedTrig;
	}


	/**
	 * Map detected activity types to strings
	 * @param activityType The detected activity type
	 * @return A user-readable name for the type
	 */
	protected String getActivityName(int activityType) {
		
		final String name;
		
		switch (activityType) {
		case DetectedActivity.IN_VEHICLE:
			name = "IN VEHICLE";
			break;
		case DetectedActivity.ON_BICYCLE:
			// The spelling appears only in log text.
			name = "ON BYCICLE";
			break;
		case DetectedActivity.RUNNING:
			name = "RUNNING";
			break;
		case DetectedActivity.ON_FOOT:
			name = "ON FOOT";
			break;
		case DetectedActivity.STILL:
			name = "STILL";
			break;
		default:
			name="Unknown"; 
			break;
		}
		
		return name;
	}
}
