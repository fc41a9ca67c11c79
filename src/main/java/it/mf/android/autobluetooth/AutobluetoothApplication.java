/*
 * Sets up app-wide services when the process starts. It plants the file-backed logging tree, loads
 * the light and bold Roboto fonts from assets as the default typeface set, and starts the
 * broadcast install service.
 */
package it.mf.android.autobluetooth;

import android.graphics.Typeface;
import android.support.multidex.MultiDexApplication;

import com.norbsoft.typefacehelper.TypefaceCollection;
import com.norbsoft.typefacehelper.TypefaceHelper;

import it.mf.android.autobluetooth.services.BroadcastsInstallIntentService;

import timber.log.Timber;

public class AutobluetoothApplication extends MultiDexApplication {

    public AutobluetoothApplication() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One try covers all three steps. A failure in the logger or a missing font asset
        // therefore skips every later step, including starting the service, but the app still
        // starts.
        try {
            // Planted first, so any Timber call made by the steps after it already reaches the log
            // file.
            Timber.plant(new ABTLogAdapter(this));
            TypefaceCollection typeface = new TypefaceCollection.Builder()
                    .set(Typeface.NORMAL, Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf"))
                    .set(Typeface.BOLD, Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf"))
                    .create();

            TypefaceHelper.init(typeface);
            BroadcastsInstallIntentService.start(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


}
