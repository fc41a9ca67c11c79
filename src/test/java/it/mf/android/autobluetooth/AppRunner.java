/*
 * Base for the Robolectric tests. Before each test it routes AndroidAnnotations' @Background work
 * to a fresh two-thread pool. settle() waits for that pool, idles the main looper and runs each
 * started IntentService directly, repeating until a round changes nothing. Helpers built on
 * settle() launch the main activity, fire alarms, send broadcasts and click views. Others read
 * alarms, dialogs, dashboard cards and views, and build timers and day masks. After each test, the
 * clock, the pool, the bus, Timber and a list of static fields are reset.
 */
package it.mf.android.autobluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.google.common.eventbus.EventBus;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.view.CardListView;
import it.mf.android.autobluetooth.data.Timer;
import it.mf.android.autobluetooth.data.Trigger;
import it.mf.android.autobluetooth.ui.activities.MainActivity_;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.utils.BluetoothUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.androidannotations.api.BackgroundExecutor;
import org.joda.time.DateTimeUtils;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app the way Android would inside Robolectric: @Background work on a pool it can wait
 * for, the main looper idled, and the services the app starts run (Robolectric only records them).
 * Each test starts as a new process would, with the app's static state cleared afterwards.
 */
public abstract class AppRunner {

    /**
     * Kept as the concrete ScheduledThreadPoolExecutor, not just an Executor, because
     * backgroundIdle reads its active count and the delays of its queued tasks.
     */
    private ScheduledThreadPoolExecutor background;

    @Before
    public void installBackground() {
        background = new ScheduledThreadPoolExecutor(2);
        // From here on, the app's @Background calls run on this pool rather than the library's own
        // executor.
        BackgroundExecutor.setExecutor(background);
    }

    @After
    public void endProcess() throws Exception {
        // Undoes any setNow so the next test reads the real clock again.
        DateTimeUtils.setCurrentMillisSystem();
        // Interrupts running tasks and drops queued ones so no work leaks into the next test.
        background.shutdownNow();
        clearBus();
        timber.log.Timber.uprootAll();
        // Each listed static is reset by type: a boolean becomes false, an Integer becomes 0 and
        // any other type becomes null. A misspelled class or field name throws here, so the test
        // fails after its body.
        for (String[] field : PROCESS_STATE) {
            Field f = Class.forName(field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, f.getType() == boolean.class ? (Object) false : f.getType() == Integer.class ? (Object) 0 : null);
        }
    }

    /**
     * Pairs of class name and static field name, held as strings so the list can also reach
     * classes that are private to their packages or come from libraries.
     */
    private static final String[][] PROCESS_STATE = {
            {"it.mf.android.autobluetooth.data.Trigger", "currentlyEdited"},
            {"it.mf.android.autobluetooth.data.Trigger", "toDelete"},
            {"it.mf.android.autobluetooth.db.DBUtil", "db"},
            {"it.mf.android.autobluetooth.db.DBUtil", "openHelper"},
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
            {"com.google.android.gms.location.ActivityRecognitionClient", "requested"},
    };

    private static void clearBus() throws Exception {
        // Emptying the registry stops objects registered by one test from receiving events posted
        // in the next.
        busSubscribers().clear();
    }

    /** The app's bus subscribers, by event type. */
    private static Map<?, ?> busSubscribers() throws Exception {
        // Three private fields are read in turn: Bus's static bus, the EventBus's subscriber
        // registry and that registry's own map. This depends on Guava's internal field names.
        Field busField = Bus.class.getDeclaredField("bus");
        busField.setAccessible(true);
        Field registryField = EventBus.class.getDeclaredField("subscribers");
        registryField.setAccessible(true);
        Object registry = registryField.get(busField.get(null));
        Field map = registry.getClass().getDeclaredField("subscribers");
        map.setAccessible(true);
        return (Map<?, ?>) map.get(registry);
    }

    /** Whether an object of the type is still registered on the app's bus. */
    protected static boolean onBus(Class<?> type) throws Exception {
        // In Guava, each registered Subscriber keeps the registered object in its private target
        // field. The type check is made against that object.
        Field target = Class.forName("com.google.common.eventbus.Subscriber").getDeclaredField("target");
        target.setAccessible(true);
        for (Object subscribers : busSubscribers().values()) {
            for (Object subscriber : (Iterable<?>) subscribers) {
                if (type.isInstance(target.get(subscriber))) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sets the clock the app's trigger windows read to today at hours:minutes. */
    protected static void setNow(int hours, int minutes) {
        // Joda's fixed clock is set to today at the given time; seconds and milliseconds are zero.
        // Only code that reads time through Joda is affected.
        DateTimeUtils.setCurrentMillisFixed(new LocalTime(hours, minutes).toDateTimeToday().getMillis());
    }

    protected static boolean bluetoothOn() {
        return BluetoothUtil.isEnabled(app());
    }

    /** The bit of today in a trigger's days. */
    protected static int todayBit() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and adding 5 modulo 7 moves Monday
        // to 0. For example, Monday gives (2+5)%7=0 and bit 1, while Sunday gives (1+5)%7=6 and
        // bit 64, matching Monday+Sunday=65 in the day tests.
        return 1 << ((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7);
    }

    protected static <T extends Trigger> T everyDay(T trigger) {
        // 127 sets all seven day bits, Monday 1 through Sunday 64.
        trigger.days = 127;
        return trigger;
    }

    protected static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The last alarm set for the receiver, or null. */
    protected static ScheduledAlarm alarmFor(Class<?> receiver) {
        ScheduledAlarm found = null;
        // The whole list is scanned and found is overwritten on each match, so the last matching
        // alarm wins.
        for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // Alarms whose saved intent names no component are skipped, since they cannot be
            // matched to a receiver class.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(receiver.getName())) {
                found = alarm;
            }
        }
        return found;
    }

    /** Fires the last alarm set for the receiver and lets the app settle. */
    protected void fire(Class<?> receiver) {
        alarms().fireAlarm(alarmFor(receiver));
        settle();
    }

    /** Sends a broadcast to the receivers the manifest registers and lets the app settle. */
    protected void broadcast(Intent intent) {
        app().sendBroadcast(intent);
        settle();
    }

    protected void click(View view) {
        view.performClick();
        settle();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The cards the dashboard shows, in order. */
    protected static List<Card> cards(Activity activity) {
        // Every adapter item is cast to Card, so an item of another type would throw here.
        ListAdapter adapter = ((CardListView) activity.findViewById(R.id.cards_list)).getAdapter();
        List<Card> cards = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            cards.add((Card) adapter.getItem(i));
        }
        return cards;
    }

    protected static List<String> cardNames(Activity activity) {
        List<String> names = new ArrayList<>();
        for (Card card : cards(activity)) {
            names.add(card.getClass().getSimpleName());
        }
        return names;
    }

    /** The view the dashboard shows for a card, laid out in its list. */
    protected static View cardView(Activity activity, int position) {
        CardListView list = (CardListView) activity.findViewById(R.id.cards_list);
        // Passing no convert view makes the adapter build a fresh view for that position each
        // time.
        return list.getAdapter().getView(position, null, list);
    }

    /** Launches the app's main screen and lets everything it starts finish. */
    protected MainActivity_ launch() {
        ActivityController<MainActivity_> controller = Robolectric.buildActivity(MainActivity_.class);
        // setup() runs create, start, postCreate, resume and visible in order. settle() then lets
        // the work these start finish.
        controller.setup();
        settle();
        return controller.get();
    }

    /** Waits until background work, the main looper and the started services are all done. */
    protected void settle() {
        // Background tasks, looper messages and services can each queue more of the others, so
        // rounds repeat. A round ends the loop only when it started no service and both the pool
        // and the looper are idle. After 100 rounds the method gives up with an exception rather
        // than hang.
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
            // A queued task counts as pending only when its delay has run out. Work scheduled for
            // the future does not hold settle() back.
            if (((Delayed) queued).getDelay(TimeUnit.MILLISECONDS) <= 0) {
                return false;
            }
        }
        return true;
    }

    private void waitForBackground() {
        // Polls every 5 ms for up to 10 seconds, then returns even if work is still running,
        // leaving the next round to check again.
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
            // Intents without a component are taken off the queue but not run and not counted as a
            // run.
            if (intent.getComponent() != null) {
                runService(intent);
                ran = true;
            }
        }
        return ran;
    }

    /** Runs an IntentService for one intent, as its worker thread would, and returns it. */
    @SuppressWarnings("unchecked")
    protected static IntentService runService(Intent intent) {
        try {
            Class<? extends IntentService> type =
                    (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            // The service is created with the intent, and onHandleIntent is then called on this
            // thread instead of a worker thread. getDeclaredMethod finds only a method declared on
            // that exact class, not one inherited from a parent.
            ServiceController<? extends IntentService> controller = Robolectric.buildService(type, intent).create();
            Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(controller.get(), intent);
            // Destroying the service completes its lifecycle, and the instance is returned so
            // callers can inspect it.
            return controller.destroy().get();
        } catch (ReflectiveOperationException e) {
            // A missing class or method, or an access failure, becomes an unchecked exception that
            // fails the test.
            throw new IllegalStateException(e);
        }
    }

    protected static Timer timer(int startHours, int startMinutes, int stopHours, int stopMinutes) {
        Timer timer = new Timer();
        timer.start_hours = startHours;
        timer.start_minutes = startMinutes;
        timer.stop_hours = stopHours;
        timer.stop_minutes = stopMinutes;
        return timer;
    }

    protected static <T extends View> T find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        // The first match in depth-first order, with the root itself checked first; null when
        // nothing matches.
        return found.isEmpty() ? null : found.get(0);
    }

    protected static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
