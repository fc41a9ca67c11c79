/*
 * Stand-in for Google Play services' LocationServices: FusedLocationApi gives the platform
 * LocationManager's newest last known location; GeofencingApi keeps the registered fences, each
 * with the PendingIntent that a transition of it is to be sent to, until they are removed.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationServices {

    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final GeofencingApi GeofencingApi = new GeofencingApi();

    public static class FusedLocationProviderApi {

        public Location getLastLocation(GoogleApiClient client) {
            // This works whether or not the client is connected; the real API throws
            // IllegalStateException when it is not.
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            Location newest = null;
            for (String provider : manager.getAllProviders()) {
                try {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                        newest = location;
                    }
                } catch (SecurityException e) {
                    // this provider is not allowed: try the others
                }
            }
            return newest;
        }
    }

    public static class GeofencingApi {

        private final Map<String, PendingIntent> registered = Collections.synchronizedMap(new LinkedHashMap<>());

        public void addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent intent) {
            for (Geofence fence : request.getGeofences()) {
                registered.put(fence.getRequestId(), intent);
            }
        }

        public void removeGeofences(GoogleApiClient client, List<String> requestIds) {
            for (String id : requestIds) {
                registered.remove(id);
            }
        }

        /** The fences registered now, by request id, each with the PendingIntent a transition goes to. */
        public Map<String, PendingIntent> getRegisteredGeofences() {
            return registered;
        }
    }
}
