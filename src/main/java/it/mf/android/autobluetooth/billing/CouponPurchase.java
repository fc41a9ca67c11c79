/*
 * Reads and writes one boolean flag in app preferences. hasPurchased returns false until
 * setPurchased stores a value, and Pro.isPro reads this flag as one of its unlock sources.
 */
package it.mf.android.autobluetooth.billing;

import android.content.Context;

import it.mf.android.autobluetooth.utils.Preferences;

public class CouponPurchase {

    protected static final String KEY_PRO_PURCHASED = "coupon_pro_purchased";

    public static boolean hasPurchased(Context ctx) {
        boolean purchased = Preferences.getBoolean(ctx, KEY_PRO_PURCHASED, false);

        return purchased;
    }

    public static void setPurchased(Context ctx, boolean value) {
        Preferences.setBoolean(ctx, KEY_PRO_PURCHASED, value);
    }

    /**
     * Shorthand that stores true.
     */
    public static void setPurchased(Context ctx) {
        setPurchased(ctx, true);
    }
}
