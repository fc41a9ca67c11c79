/*
 * Stand-in for Google Play services' ActivityRecognitionClient: the device keeps one request for
 * activity updates, the PendingIntent its results are to be sent to, until it is removed.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;

public class ActivityRecognitionClient {

    private static volatile PendingIntent requested;

    public void requestActivityUpdates(long detectionIntervalMillis, PendingIntent callbackIntent) {
        // The detection interval is ignored here.
        requested = callbackIntent;
    }

    public void removeActivityUpdates(PendingIntent callbackIntent) {
        if (callbackIntent != null && callbackIntent.equals(requested)) {
            requested = null;
        }
    }

    /** The PendingIntent activity results are sent to while updates are requested, else null. */
    public static PendingIntent getRequestedUpdates() {
        return requested;
    }
}
