/*
 * Keeps the Play purchase state and a restore marker as preference flags. A resource switch can
 * fix at build time what hasPurchased returns.
 */
package it.mf.android.autobluetooth.billing;

import android.content.Context;
import android.content.res.Resources;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.utils.Preferences;

public class GooglePlayPurchase {

    protected static final String KEY_PRO_PURCHASED = "billing_no_ads_purchased";
    protected static final String KEY_NO_ADS_RESTORE = "billing_restore_purchase";

    public static boolean hasPurchased(Context ctx) {
        Resources resources = ctx.getResources();
        // When overridePRO is true, the stored flag is ignored and PRO_fixed_value is returned, so
        // in such a build setPurchased has no effect on the answer.
        return resources.getBoolean(R.bool.overridePRO) ? resources.getBoolean(R.bool.PRO_fixed_value) :
                Preferences.getBoolean(ctx, KEY_PRO_PURCHASED, false);
    }

    public static void setPurchased(Context ctx, boolean value) {
        Preferences.setBoolean(ctx, KEY_PRO_PURCHASED, value);
    }

    public static boolean mustRestore(Context ctx) {
        // Defaults to true, so on a fresh install a restore is reported as due until
        // setMustRestore(false) is stored.
        return Preferences.getBoolean(ctx, KEY_NO_ADS_RESTORE, true);
    }

    public static void setMustRestore(Context ctx, boolean value) {
        Preferences.setBoolean(ctx, KEY_NO_ADS_RESTORE, value);
    }
}
