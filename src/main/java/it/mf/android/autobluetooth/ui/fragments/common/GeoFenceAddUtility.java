/*
 * Registers today's geofences with Play Services location services. addAllGeoFences queues the
 * fences planned for today on the shared instance, and connect starts a GoogleApiClient only when
 * none exists and none is connecting. Once connected, onConnected turns each queued fence into a
 * Geofence whose request ID encodes its settings. It adds each one with a PendingIntent for
 * GeoFenceIntentService, then clears the queue and drops the client. getFromRequestId parses such
 * an ID back into a GeoFence, so the ID format and the parser must change together.
 */
package it.mf.android.autobluetooth.ui.fragments.common;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import it.mf.android.autobluetooth.data.GeoFence;
import it.mf.android.autobluetooth.services.GeoFenceIntentService;
import it.mf.android.autobluetooth.utils.ABTLog;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class GeoFenceAddUtility
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    protected static final GeoFenceAddUtility gfu = new GeoFenceAddUtility();
    /**
     * True from connect until onConnected, onConnectionFailed or onDisconnected resets it; while
     * it is true, connect starts nothing.
     */
    protected static boolean isConnecting =false;
    protected static GoogleApiClient mGoogleApiClient =null;
    protected static GeoFenceAddUtility instance = new GeoFenceAddUtility();

    /**
     * Only the first context passed to connect is kept. onConnected uses it for the permission
     * check and for the PendingIntents.
     */
    protected static Context con =null;

    /**
     * Fences waiting for a successful connection; the queue is emptied only after every fence in
     * it has been added.
     */
    protected ArrayList<GeoFence> geoFenceToAdd = new ArrayList<GeoFence>();


    /**
     * Adds all geofences that are planned for today
     * @param appcontext
     */
    public static void addAllGeoFences(Context appcontext) {
            GeoFence[] geofences = GeoFence.loadAll(appcontext);

            // Each call queues every fence planned for today again, so two calls before a
            // connection queue the same fence twice.
            for (GeoFence fence : geofences) {
                if (fence.isPlannedForToday()) {
                    ABTLog.i("Adding geofence" + fence.street);
                    instance.geoFenceToAdd.add(fence);
                }
            }

           // Does nothing if a connection is in progress; the queued fences then wait for that
           // connection.
           instance.connect(appcontext);
    }


    private void connect(Context context) {

        if (con == null) {
            con =context;
        }

        // A client left over from an earlier connection also blocks a new one; onConnected and
        // onConnectionFailed clear it.
        if (!isConnecting && mGoogleApiClient ==null) {
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this).addOnConnectionFailedListener(this)
                    .build();
            mGoogleApiClient.connect();
            isConnecting = true;
        }

    }


    @Override
    public void onConnected(Bundle arg0) {

        try {
            //add all geo fences
            int sz = geoFenceToAdd.size();
            for (int i = 0; i < sz; i++) {
                GeoFence fence =geoFenceToAdd.get(i);
                PendingIntent pintent = getTransitionPendingIntent(con, fence);


                Geofence.Builder builder = new Geofence.Builder();
                // Latitude and longitude are in degrees; the radius is in metres, narrowed to
                // float.
                builder.setCircularRegion(fence.lat, fence.lon, (float) fence.radius);
                builder.setExpirationDuration(Geofence.NEVER_EXPIRE);

                int trans = 0;
                // Each fence fires on exactly one transition: entering when whenEnters is true,
                // exiting otherwise.
                if (fence.whenEnters) {
                    trans = Geofence.GEOFENCE_TRANSITION_ENTER;
                } else {
                    trans = Geofence.GEOFENCE_TRANSITION_EXIT;
                }
                builder.setTransitionTypes(trans);

                // The ID carries the fence's settings, so a transition can be turned back into a
                // fence through getFromRequestId.
                builder.setRequestId(createRequestId(fence));

                Geofence builtfence = builder.build();

                GeofencingRequest.Builder reqBuilder = new GeofencingRequest.Builder();

                // Each fence goes in its own request, giving one addGeofences call per fence.
                GeofencingRequest request = reqBuilder.addGeofence(builtfence).build();

                // Without fine location permission the method returns at once, leaving the
                // remaining fences queued for a later connection with a new client.
                if (ActivityCompat.checkSelfPermission(con, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                     mGoogleApiClient.disconnect();
                     mGoogleApiClient = null;
                     return;
                 }
                LocationServices.GeofencingApi.addGeofences(mGoogleApiClient, request, pintent);

            }
            // Reached only when every fence was added; the permission return skips it, so no
            // queued fence is lost.
            geoFenceToAdd.clear();

            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        } finally {
            // Runs on every exit, including the permission return, so isConnecting never stays
            // true after a connection attempt.
            isConnecting = false;
        }
    }



    @Override
    public void onConnectionSuspended(int arg0) {


    }

    /**
     * Example: whenEnters true, doEnable false, days 5, lat 45.0, lon 9.5 and radius 100.0 give
     * the ID true_false_5_45.0_9.5_100.0.
     */
    protected String createRequestId(GeoFence fence) {
        String reqid = "" + fence.whenEnters + "_" + fence.doEnable + "_" + fence.days + "_" + fence.lat + "_" + fence.lon + "_" +fence.radius;
        ABTLog.i("ADDNG FENCE WITH ID= " + reqid);
        return reqid;
    }

    /**
     * Reverses createRequestId by reading the six underscore-separated tokens in the same order;
     * street is not in the ID and is left unset. Too few tokens throws NoSuchElementException, and
     * a malformed number throws NumberFormatException.
     */
    public static GeoFence getFromRequestId(String requestId) {
        StringTokenizer tokenizer = new StringTokenizer(requestId, "_");

        GeoFence fence = new GeoFence();
        // Any token other than exactly "true" yields false.
        fence.whenEnters = tokenizer.nextToken().equals("true");
        fence.doEnable = tokenizer.nextToken().equals("true");
        fence.days = Integer.parseInt(tokenizer.nextToken());
        fence.lat = Double.parseDouble(tokenizer.nextToken());
        fence.lon = Double.parseDouble(tokenizer.nextToken());
        fence.radius = Double.parseDouble(tokenizer.nextToken());

        return fence;
    }

    /**
     * Gets a PendingIntent to send with the request to add Geofences. Location Services issues
     * the Intent inside this PendingIntent whenever a geofence transition occurs.
     *
     * @return A PendingIntent for the IntentService that handles geofence transitions.
     */
    private PendingIntent getTransitionPendingIntent(Context context, GeoFence geofence) {
        // This points to the GeoFenceIntentService class
        Intent intent = new Intent(context, GeoFenceIntentService.class);

        //add some information
        intent.putExtra("LATITUDE", geofence.lat);
        intent.putExtra("LONGITUDE", geofence.lon);
        intent.putExtra("DAYS", geofence.days);
        intent.putExtra("STREET", geofence.street);
        intent.putExtra("WHEN_ENTERS", geofence.whenEnters);
        intent.putExtra("DO_ENABLE", geofence.doEnable);

        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void onDisconnected() {
        isConnecting = false;
    }



    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
        // Dropping the client and the flag lets the next connect retry; the queue is kept for that
        // retry.
        mGoogleApiClient =null;
        isConnecting =false;
    }
}
