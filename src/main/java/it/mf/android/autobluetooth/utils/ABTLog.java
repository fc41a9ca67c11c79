/*
 * Routes the app's log messages through Timber and reports selection events to Firebase Analytics.
 * Method i does all the logging, and notifyException adds an exception's message to the text
 * before passing it to i. Both catch Throwable, so a failure in either does not reach the caller.
 */
package it.mf.android.autobluetooth.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import timber.log.Timber;

public class ABTLog {

    protected static final String TAG = "ABT";

    /**
     * Catching Throwable means any failure inside Timber is printed here rather than thrown.
     */
    public  static void i(String msg){
        try{
            Timber.i(msg);
        }catch(Throwable t){
            t.printStackTrace();
        }
    }

    public static void notifyException(String msg, Exception e){
        try{
            if(e != null) {
                // If e is null, only msg is logged. Otherwise, msg "X" with exception message
                // "boom" logs "X Raised Exception: boom".
                msg = msg
                                + " Raised Exception: " + e.getMessage()
                        ;
            }

            i(msg);
        }catch(Throwable ex){
            i(ex.getMessage());
        }
    }

    public static void logEvent(Context context, String id, String itemName){
        try{
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
            // Logs a SELECT_CONTENT event whose item id and item name are the two strings passed
            // in.
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
