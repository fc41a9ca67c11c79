/*
 * Stand-in for Google Play services' GeofencingEvent. The device's location service delivers a
 * geofence transition by sending the PendingIntent registered with GeofencingApi.addGeofences,
 * filled in with this extra, which fromIntent reads:
 *   "gms.geofence.REQUEST_IDS" String[], the request ids of the fences crossed
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {

    public static final String EXTRA_REQUEST_IDS = "gms.geofence.REQUEST_IDS";

    private final List<Geofence> triggering = new ArrayList<>();

    private GeofencingEvent(Intent intent) {
        String[] ids = intent.getStringArrayExtra(EXTRA_REQUEST_IDS);
        if (ids != null) {
            for (String id : ids) {
                triggering.add(new Geofence(id));
            }
        }
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        return new GeofencingEvent(intent);
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggering;
    }
}
