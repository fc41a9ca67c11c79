/*
 * Holds the app's custom permission name as a constant, for code that declares or checks it.
 */
package it.mf.android.autobluetooth;

public final class Manifest {

    // permission
    public static final class permission {
        public static final String C2D_MESSAGE = "it.mf.android.autobluetooth.permission.C2D_MESSAGE";
    }
}
