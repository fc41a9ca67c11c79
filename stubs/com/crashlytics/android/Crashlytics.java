/* Stand-in for Crashlytics crash reporting: reports go to the log. */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable t) {
        Log.e("Crashlytics", "logException", t);
    }
}
