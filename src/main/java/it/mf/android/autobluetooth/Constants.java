/*
 * Shared preference keys, billing product ids, flags and limits that the rest of the app reads as
 * compile-time constants. Because preference values are stored under these strings, changing a key
 * leaves the value saved under the old key unread.
 */
package it.mf.android.autobluetooth;

public class Constants {
    public static final String PACKAGE_NAME = "it.mf.android.autobluetooth";

    /**
     * The key itself is what is stored, so switching to a new string makes every user start from
     * an unset value for it.
     */
    public static final String PREFERENCE_WHATSNEW_SHOW_ID = "preference_whatsnew_show_2_6_9";
    public static final String PREFERENCE_NOTICE_ID = "notice_1";
    public static final String PREFERENCE_TRIGGERED = "preference_triggered";
    public static final String PREFERENCE_TIMERS_ACTIVE_ID = "preference_timers_active";
    public static final String PREFERENCE_RESTORE_PURCHASE_ID = "preference_restore_purchase_1";
    public static final String PREFERENCE_LAST_KNOWN_NETWORK = "last_known_network";
    /**
     * The product id that the purchase connections pass to getBuyIntent; it must match the product
     * set up in the store.
     */
    public static final String BILLING_ITEM_ID = "it.mf.android.autobluetooth.adsremoval";
    public static final String BILLING_TWO_EURO_ITEM_ID = "it.mf.android.autobluetooth.adsremoval";
    public static final String BILLING_ONE_EURO_ITEM_ID = "it.mf.android.autobluetooth.adsremoval";
    public static final boolean check_for_GPS = true;
    public static final String PREFERENCE_NO_GooglelayServices_NOTIFIED = "no_GPS_notified";
    public static final String PREFERENCE_ASK_FOR_RATE_ID = "ask_for_rate";
    public static final String PREFERENCE_ASK_FOR_RATE_COUNT_ID = "ask_for_rate_count";
    /**
     * A plain int limit kept beside the rate-count key; it is not stored in preferences itself.
     */
    public static final int PREFERENCE_ASK_FOR_RATE_COUNT_MAX = 5;
    public static final String ADS_AMAZON_APP_KEY = "YOUR_AMAZON_APP_KEY";
    public static final String ADS_ADMOB_KEY = "";
    public static final String ADS_MMEDIA_KEY = "YOUR_MMEDIA_KEY";


}
