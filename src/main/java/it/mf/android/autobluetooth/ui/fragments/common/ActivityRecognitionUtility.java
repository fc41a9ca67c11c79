/*
 * Turns Play Services activity recognition on or off, depending on whether any saved driving,
 * cycling or running trigger is planned for today. setupOrUnregister stores the context and the
 * decision in static fields. connectToService then either runs setup on the shared instance at
 * once, or connects a GoogleApiClient whose onConnected callback runs setup and then disconnects.
 * setup builds one PendingIntent aimed at ActivityRecognitionIntentService and caches it. It hands
 * that same intent to both the request and the remove call, so both act on one registration. Every
 * field is static, so all callers share one client, one context and one flag.
 */
package it.mf.android.autobluetooth.ui.fragments.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;

import it.mf.android.autobluetooth.data.Bicycle;
import it.mf.android.autobluetooth.data.Driving;
import it.mf.android.autobluetooth.data.Running;
import it.mf.android.autobluetooth.services.ActivityRecognitionIntentService;
import it.mf.android.autobluetooth.utils.ABTLog;

public class ActivityRecognitionUtility
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    protected static final ActivityRecognitionUtility gfu = new ActivityRecognitionUtility();
    /**
     * setup reads this context to build the PendingIntent and the client, so setupOrUnregister
     * must have stored it first.
     */
    protected static Context con =null;

    /**
     * Update interval in milliseconds: 1000 * 30 = 30,000, which is 30 seconds.
     */
    protected static final int ACTIVITY_RECOGNITION_INTERVAL = 1000 * 30;
    /**
     * Built on the first setup and reused afterwards, so removeActivityUpdates gets the same
     * PendingIntent that requestActivityUpdates was given.
     */
    protected static PendingIntent mActivityRecognitionPendingIntent=null;


    protected static GoogleApiClient mGoogleApiClient =null;

    protected static ActivityRecognitionUtility instance = new ActivityRecognitionUtility();

    /**
     * setup reads this to choose between requesting and removing updates; setupOrUnregister sets
     * it before every connection.
     */
    protected static boolean shallActivate = true;

    /**
     * Scans every saved trigger of the three kinds and sets shallConnect when any one of them is
     * planned for today; further matches change nothing. When there are no triggers at all, or
     * none for today, updates are removed. Both branches go through connectToService, so a
     * connection is made either way.
     */
    public static void setupOrUnregister(Context appCon) {
        con = appCon;

        Driving[] driving = Driving.loadAll(con);
        Bicycle[] cycling = Bicycle.loadAll(con);
        Running[] running = Running.loadAll(con);

        ABTLog.i("Activity recognition connection");
        ABTLog.i("Driving = " + driving.length);
        ABTLog.i("Cycling = " + cycling.length);
        ABTLog.i("Running = " + running.length);

        boolean shallConnect = false;
        for (Driving d : driving) {
            if (d.isPlannedForToday()) {
                shallConnect = true;
            }
        }

        for (Bicycle b : cycling) {
            if (b.isPlannedForToday()) {
                shallConnect = true;
            }
        }

        for (Running r : running) {
            if (r.isPlannedForToday()) {
                shallConnect = true;
            }
        }

        ABTLog.i("Activity recognition shall setupOrUnregister? " + shallConnect);

        if (shallConnect) {
            ABTLog.i("Found an activity trigger, registering activity recognition");
            shallActivate = true;
            connectToService(appCon);
        } else {
            ABTLog.i("Activity trigger not found, unregistering activity recognition");
            shallActivate = false;
            connectToService(appCon);
        }
    }



    /**
     * Reuses an already connected client and runs setup() at once; otherwise drops a client still
     * connecting and builds a new one, and setup() runs later from onConnected.
     */
    private static void connectToService(Context context) {
        if (mGoogleApiClient !=null && mGoogleApiClient.isConnected()) {
            instance.setup();
        } else {
            if (mGoogleApiClient != null) {
                mGoogleApiClient.disconnect();
            }
            // The shared instance receives both callbacks, so onConnected runs setup with whatever
            // shallActivate holds when the connection completes; the latest setupOrUnregister call
            // wins.
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(ActivityRecognition.API)
                    .addConnectionCallbacks(instance).addOnConnectionFailedListener(instance)
                    .build();
            // The connection completes asynchronously. If it fails, onConnectionFailed only logs
            // it, and the requested change is not applied.
            mGoogleApiClient.connect();
        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult cr) {
        ABTLog.i("ERROR MESSAGE ON CONNECTION FAILED: " + cr.getErrorMessage());
    }

    @Override
    public void onConnected(Bundle arg0) {
        // Runs setup and then disconnects at once, because the client is needed only for this
        // single change. Any exception is reported through ABTLog instead of being thrown back
        // into the callback.
        try {
            ABTLog.i("Activity recognition connected");
            instance.setup();
            mGoogleApiClient.disconnect();
        } catch (Exception e) {
            ABTLog.notifyException("ActivityRecognitionUtility:onConnected", e);
        }
    }


    /**
     * Requests or removes activity recognition updates, delivered to
     * ActivityRecognitionIntentService, depending on shallActivate.
     */
    protected void setup() {

        if (mActivityRecognitionPendingIntent == null) {
            Intent intent = new Intent(con, ActivityRecognitionIntentService.class);
            mActivityRecognitionPendingIntent = PendingIntent.getService(con, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        // This client is obtained from con alone and does not go through mGoogleApiClient.
        final ActivityRecognitionClient arClient = com.google.android.gms.location.ActivityRecognition.getClient(con);

        //request only if needed
        if (shallActivate) {
            ABTLog.i("Requesting activity recognition updates");
            arClient.requestActivityUpdates(ACTIVITY_RECOGNITION_INTERVAL, mActivityRecognitionPendingIntent);
        } else {
            ABTLog.i("Interrupting activity recognition updates");
            arClient.removeActivityUpdates(mActivityRecognitionPendingIntent);
        }




    }


    @Override
    public void onConnectionSuspended(int arg0) {
        ABTLog.i("Activity recognition connection suspended");
    }



    /**
     * Clearing the client makes the next connectToService build a fresh one.
     */
    public void onDisconnected() {
        ABTLog.i("Activity recognition disconnected");
        mGoogleApiClient =null;
    }
}
