/*
 * Gives the current time as epoch milliseconds or as a string, using a day-first, 24-hour pattern
 * by default.
 */
package it.mf.android.autobluetooth.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * HH is the 24 hour clock, so 01:00 and 13:00 format apart.
     */
    protected static final String DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

    public static long now(){
        return new Date().getTime();
    }

    public static String nowAsString(){
        return getFormattedDate(new Date());
    }

    public static String getFormattedDate(Date d){
        return getFormattedDate(d, DATE_FORMAT);
    }

    public static String getFormattedDate(Date d, String format){
        // A new SimpleDateFormat is built on each call, so it uses the default locale and time
        // zone and no formatter is shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(d);
    }

}
