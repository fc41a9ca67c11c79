/*
 * Checks that triggers stored in the database load back with the ids built from their columns.
 * Deleting a trigger removes only the row that matches it in every identifying column. Also checks
 * that a version-1 database file is upgraded on first load, keeping its old timer row.
 */
package it.mf.android.autobluetooth.data;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import it.mf.android.autobluetooth.AppRunner;
import it.mf.android.autobluetooth.db.DBOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rows in the database and the ids built from them. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest extends AppRunner {

    @Test
    public void rowsRoundTripAndDeleteByTheirIdentifyingColumns() {
        WiFi connects = new WiFi();
        connects.SSID = "home";
        connects.BSSID = "00:aa";
        connects.days = 5;
        connects.store(app());
        // The clone differs only in whenConnects, so the two rows share SSID, BSSID and days.
        WiFi disconnects = (WiFi) connects.clone();
        disconnects.whenConnects = false;
        disconnects.store(app());
        assertEquals("wifi://5_00:aa_true_true", WiFi.loadAll(app())[0].getId().toString());
        // Deleting the disconnect row leaves the connect row with the same SSID, BSSID and days.
        disconnects.delete(app());
        WiFi[] left = WiFi.loadAll(app());
        assertEquals(1, left.length);
        assertEquals(connects.getId(), left[0].getId());

        GeoFence fence = new GeoFence();
        fence.lat = 45.25;
        fence.lon = 9.5;
        fence.whenEnters = false;
        fence.street = "Via Roma 1";
        fence.store(app());
        GeoFence loaded = GeoFence.loadAll(app())[0];
        // The geofence id is built from days, latitude, longitude and two booleans, while the
        // street is stored but left out of the id.
        assertEquals("geofence://0/45.25/9.5/false/true", loaded.getId().toString());
        assertEquals("Via Roma 1", loaded.street);
        GeoFence enters = (GeoFence) fence.clone();
        enters.whenEnters = true;
        enters.store(app());
        loaded.delete(app());
        assertEquals("the fence entering the same place is kept", enters.getId(), GeoFence.loadAll(app())[0].getId());

        Timer early = timer(7, 0, 8, 0);
        early.store(app());
        Timer sameWindow = timer(7, 0, 8, 0);
        sameWindow.days = 3;
        sameWindow.store(app());
        timer(6, 0, 8, 0).store(app());
        // The loaded order puts the 06:00 timer first even though it was stored last.
        assertEquals("timer://0/6/0/8/0", Timer.loadAll(app())[0].getId().toString());
        early.delete(app());
        // Deleting the days-0 07:00–08:00 timer leaves the same window on days 3 and the 06:00
        // timer.
        assertEquals("the same window on other days is kept", 2, Timer.loadAll(app()).length);
        NFC window = new NFC();
        // An NFC trigger with only a stop hour set. Its clone differs only in days, and deleting
        // the first keeps the clone.
        window.stop_hours = 1;
        window.store(app());
        NFC otherDays = (NFC) window.clone();
        otherDays.days = 3;
        otherDays.store(app());
        window.delete(app());
        assertEquals(otherDays.getId(), NFC.loadAll(app())[0].getId());
    }

    @Test
    public void anOldDatabaseIsUpgradedToTheCurrentTables() {
        // The app's database file, named db, is created by hand at version 1 with an old T_TIMER
        // table of only four time columns and one row.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath("db"), null);
        old.execSQL("CREATE TABLE T_TIMER (START_HOURS INTEGER, START_MINUTES INTEGER, STOP_HOURS INTEGER, STOP_MINUTES INTEGER)");
        old.execSQL("INSERT INTO T_TIMER VALUES (7, 0, 8, 0)");
        old.setVersion(1);
        old.close();

        Timer[] timers = Timer.loadAll(app());
        assertEquals(1, timers.length);
        // The upgrade keeps the old row and gives it days 0 and MODE_NORMAL.
        assertEquals(0, timers[0].days);
        assertEquals(Timer.MODE_NORMAL, timers[0].mode);
        // Tables added after version 1 are usable once the upgrade has run.
        everyDay(new NFC()).store(app());
        assertEquals(1, NFC.loadAll(app()).length);
        new DBOpenHelper(app()).close();
    }
}
