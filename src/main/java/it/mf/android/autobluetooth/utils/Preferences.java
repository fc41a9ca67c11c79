package it.mf.android.autobluetooth.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the default shared preferences, the same ones the settings screens and
 * NotificationPlayer use.
 */
public class Preferences {

    /**
     * Every call reads the default shared preferences, so these values are the same ones the
     * settings screens write.
     */
    protected static SharedPreferences get(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * An unset key reads as false.
     */
    public static boolean getBoolean(Context ctx, String key) {
        return getBoolean(ctx, key, false);
    }

    public static boolean getBoolean(Context ctx, String key, boolean def) {
        return get(ctx).getBoolean(key, def);
    }

    /**
     * commit() writes before returning, so a read straight after sees the value. Its boolean
     * result is dropped.
     */
    public static void setBoolean(Context ctx, String key, boolean value) {
        get(ctx).edit().putBoolean(key, value).commit();
    }

    public static String getString(Context ctx, String key, String def) {
        return get(ctx).getString(key, def);
    }

    public static void setString(Context ctx, String key, String value) {
        get(ctx).edit().putString(key, value).commit();
    }

    public static String getStringPreference(Context ctx, String key, String def) {
        return getString(ctx, key, def);
    }

    public static void setStringPreference(Context ctx, String key, String value) {
        setString(ctx, key, value);
    }

    /**
     * Integers the code itself stores.
     */
    public static int getIntegerPreference(Context ctx, String key, int def) {
        // This works only for keys stored as ints. A key the settings screens store as text makes
        // getInt throw ClassCastException, so such keys go through getInteger instead.
        return get(ctx).getInt(key, def);
    }

    public static void setIntegerPreference(Context ctx, String key, int value) {
        get(ctx).edit().putInt(key, value).commit();
    }

    /**
     * Numbers the settings screens store as text; an unset key reads as 0.
     */
    public static int getInteger(Context ctx, String key) {
        return getInteger(ctx, key, 0);
    }

    /**
     * An unset key or a text that is not a number reads as def.
     */
    public static int getInteger(Context ctx, String key, int def) {
        try {
            // The default is turned into text so an unset key parses back to def. trim lets " 15 "
            // read as 15. An empty or non-numeric text falls to the catch.
            return Integer.parseInt(get(ctx).getString(key, "" + def).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
