/* Stand-in for Google Play services' ActivityRecognition entry point. */
package com.google.android.gms.location;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public class ActivityRecognition {

    public static final Api API = new Api("ActivityRecognition.API");

    public static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionClient();
    }
}
