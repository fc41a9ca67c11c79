package it.mf.android.autobluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import com.google.common.eventbus.EventBus;

import it.mf.android.autobluetooth.ui.activities.MainActivity_;
import it.mf.android.autobluetooth.ui.bus.Bus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Runs the app the way Android would inside Robolectric: @Background work on a pool it can wait
 * for, the main looper idled, and the services the app starts run (Robolectric only records them).
 * Each test starts as a new process would, with the app's static state cleared afterwards.
 */
public abstract class AppRunner {

    private ScheduledThreadPoolExecutor background;

    @Before
    public void installBackground() {
        background = new ScheduledThreadPoolExecutor(2);
        BackgroundExecutor.setExecutor(background);
    }

    @After
    public void endProcess() throws Exception {
        background.shutdownNow();
        clearBus();
        timber.log.Timber.uprootAll();
        for (String[] field : PROCESS_STATE) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, f.getType() == boolean.class ? (Object) false
                    : f.getType() == int.class ? (Object) Integer.parseInt(field[2])
                    : f.getType() == Integer.class ? (Object) 0 : null);
        }
    }

    private static final String[][] PROCESS_STATE = {
            {"it.mf.android.autobluetooth.data.Trigger", "currentlyEdited"},
            {"it.mf.android.autobluetooth.data.Trigger", "toDelete"},
            {"it.mf.android.autobluetooth.db.DBUtil", "db"},
            {"it.mf.android.autobluetooth.db.DBUtil", "ophe"},
            {"it.mf.android.autobluetooth.db.DBUtil", "clientCount"},
            {"it.mf.android.autobluetooth.ui.fragments.common.GeoFenceAddUtility", "con"},
            {"it.mf.android.autobluetooth.ui.fragments.common.GeoFenceAddUtility", "mGoogleApiClient"},
            {"it.mf.android.autobluetooth.ui.fragments.common.GeoFenceAddUtility", "isConnecting"},
            {"it.mf.android.autobluetooth.ui.fragments.common.GeoFenceRemoveUtility", "con"},
            {"it.mf.android.autobluetooth.ui.fragments.common.GeoFenceRemoveUtility", "mGoogleApiClient"},
            {"it.mf.android.autobluetooth.ui.fragments.common.GeoFenceRemoveUtility", "isConnecting"},
            {"it.mf.android.autobluetooth.ui.fragments.common.ActivityRecognitionUtility", "con"},
            {"it.mf.android.autobluetooth.ui.fragments.common.ActivityRecognitionUtility", "mGoogleApiClient"},
            {"it.mf.android.autobluetooth.ui.fragments.common.ActivityRecognitionUtility", "mActivityRecognitionPendingIntent"},
            {"it.mf.android.autobluetooth.services.ActivityRecognitionIntentService", "lastNotified", "-1"},
            {"com.google.android.gms.location.ActivityRecognitionClient", "requested"},
    };

    private static void clearBus() throws Exception {
        Field busField = Bus.class.getDeclaredField("bus");
        busField.setAccessible(true);
        Field registryField = EventBus.class.getDeclaredField("subscribers");
        registryField.setAccessible(true);
        Object registry = registryField.get(busField.get(null));
        Field map = registry.getClass().getDeclaredField("subscribers");
        map.setAccessible(true);
        ((Map<?, ?>) map.get(registry)).clear();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the app's main screen and lets everything it starts finish. */
    protected MainActivity_ launch() {
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class);
        controller.setup();
        settle();
        return controller.get();
    }

    /** Waits until background work, the main looper and the started services are all done. */
    protected void settle() {
        for (int round = 0; round < 100; round++) {
            waitForBackground();
            shadowOf(Looper.getMainLooper()).idle();
            boolean ranService = runStartedServices();
            if (!ranService && backgroundIdle() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
        throw new IllegalStateException("the app did not settle");
    }

    private boolean backgroundIdle() {
        if (background.getActiveCount() > 0) {
            return false;
        }
        for (Runnable queued : background.getQueue()) {
            if (((Delayed) queued).getDelay(TimeUnit.MILLISECONDS) <= 0) {
                return false;
            }
        }
        return true;
    }

    private void waitForBackground() {
        long until = System.currentTimeMillis() + 10000;
        while (!backgroundIdle() && System.currentTimeMillis() < until) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static boolean runStartedServices() {
        boolean ran = false;
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent() != null) {
                runService(intent);
                ran = true;
            }
        }
        return ran;
    }

    /** Runs an IntentService for one intent, as its worker thread would. */
    @SuppressWarnings("unchecked")
    protected static void runService(Intent intent) {
        try {
            Class<? extends IntentService> type =
                    (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends IntentService> controller = Robolectric.buildService(type, intent).create();
            Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(controller.get(), intent);
            controller.destroy();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
