/* Stand-in for the Mobile Ads SDK entry point: there are no ads here, so initializing does nothing. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
