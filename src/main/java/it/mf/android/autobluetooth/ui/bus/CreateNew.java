/*
 * Event naming the kind of trigger to create; Bus.sendCreateNew fills type. The TYPE_ constants
 * run from 0 to 11 with no gaps, so a receiver can switch on type directly.
 */
package it.mf.android.autobluetooth.ui.bus;

public class CreateNew {

    public static final int TYPE_TIMER = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_NFC = 2;
    public static final int TYPE_BATTERY_CHARGE = 3;
    public static final int TYPE_CALL = 4;
    public static final int TYPE_OUTGOING_CALL = 5;
    public static final int TYPE_GEOFENCE = 6;
    public static final int TYPE_DRIVING = 7;
    public static final int TYPE_BIKING = 8;
    public static final int TYPE_COUNTDOWN = 9;
    public static final int TYPE_RUNNING = 10;
    public static final int TYPE_STARTUP = 11;

    public int type;
}
