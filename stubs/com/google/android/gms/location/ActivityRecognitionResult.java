/*
 * Stand-in for Google Play services' ActivityRecognitionResult. The device sends a result to the
 * PendingIntent given to requestActivityUpdates, filled in with these extras:
 *   "gms.activity.TYPE"       int, a DetectedActivity type
 *   "gms.activity.CONFIDENCE" int, 0 to 100
 */
package com.google.android.gms.location;

import android.content.Intent;

public class ActivityRecognitionResult {

    public static final String EXTRA_TYPE = "gms.activity.TYPE";
    public static final String EXTRA_CONFIDENCE = "gms.activity.CONFIDENCE";

    private final DetectedActivity mostProbable;

    private ActivityRecognitionResult(DetectedActivity mostProbable) {
        this.mostProbable = mostProbable;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_TYPE);
    }

    public static ActivityRecognitionResult extractResult(Intent intent) {
        if (!hasResult(intent)) {
            return null;
        }
        return new ActivityRecognitionResult(new DetectedActivity(
                intent.getIntExtra(EXTRA_TYPE, DetectedActivity.UNKNOWN),
                intent.getIntExtra(EXTRA_CONFIDENCE, 0)));
    }

    public DetectedActivity getMostProbableActivity() {
        return mostProbable;
    }
}
