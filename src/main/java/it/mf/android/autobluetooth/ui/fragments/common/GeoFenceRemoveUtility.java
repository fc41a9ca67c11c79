/*
 * Removes Play Services geofences by request ID through a short-lived GoogleApiClient.
 * removeGeoFence queues a Geofence on the shared instance and calls connect, which builds a client
 * only when none exists and none is connecting. onConnected issues one removal per queued fence,
 * using its request ID, then empties the queue and drops the client. onConnectionFailed also drops
 * the client but keeps the queue for a later call.
 */
package it.mf.android.autobluetooth.ui.fragments.common;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;

public class GeoFenceRemoveUtility
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    protected static final GeoFenceRemoveUtility gfu = new GeoFenceRemoveUtility();
    /**
     * While this is true, connect starts nothing, so fences queued meanwhile are handled by the
     * pending connection.
     */
    protected static boolean isConnecting =false;
    protected static GoogleApiClient mGoogleApiClient =null;
    protected static GeoFenceRemoveUtility instance = new GeoFenceRemoveUtility();
    protected static Context con =null;

    protected ArrayList<Geofence> geoFenceToRemove = new ArrayList<Geofence>();


    /**
     * A fence queued while a connection is pending is removed by that same connection.
     */
    public static void removeGeoFence(Context appcontext, Geofence f) {
        instance.geoFenceToRemove.add(f);
        instance.connect(appcontext);
    }

    private static void disconnect() {
        if (null != mGoogleApiClient) {
            mGoogleApiClient.disconnect();
        }

        isConnecting = false;
    }


    private void connect(Context context) {

        if (con == null) {
            con =context;
        }

        // The client is cleared once its removals are done, so a later removal builds a new one.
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
            //remove all queued geo fences
            int sz = geoFenceToRemove.size();
            for (int i = 0; i < sz; i++) {
                Geofence fence =geoFenceToRemove.get(i);

                // A one-element ID list per fence, so each fence gets its own removeGeofences
                // call.
                ArrayList<String> toRemove = new ArrayList<String>();
                toRemove.add(fence.getRequestId());
                LocationServices.GeofencingApi.removeGeofences(mGoogleApiClient, toRemove);

            }
            // Cleared only after the loop; the removals are requested without waiting for their
            // results.
            geoFenceToRemove.clear();

            mGoogleApiClient.disconnect();
            mGoogleApiClient = null;
        } finally {
            // Runs even when a removal throws, so a later connect is not blocked by the flag.
            isConnecting = false;
        }
    }



    @Override
    public void onConnectionSuspended(int arg0) {


    }



    public void onDisconnected() {
        isConnecting = false;
    }



    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
        mGoogleApiClient =null;
        isConnecting =false;
    }
}
