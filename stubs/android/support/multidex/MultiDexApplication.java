/* Stand-in for the support library's MultiDexApplication: one dex file here, so a plain Application. */
package android.support.multidex;

import android.app.Application;

/**
 * Unlike the library class, attachBaseContext installs no secondary dex files.
 */
public class MultiDexApplication extends Application {
}
