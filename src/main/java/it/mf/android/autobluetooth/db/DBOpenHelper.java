/*
 * Opens the SQLite database "db" at DB_VERSION. A fresh install creates all four tables in one
 * transaction. An older database runs each onUpgrade step whose threshold is above the stored
 * version, in ascending order.
 */
package it.mf.android.autobluetooth.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	protected static int DB_VERSION = 7;

	protected Context con;

	/**
	 * This constructor takes the current application Context.
	 */
	public DBOpenHelper(Context context) {
		super(context, "db", null, DB_VERSION);
		this.con = context;
	}

	/**
	 * Called to create the actual database.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.beginTransaction();
			db.execSQL(QueryHolder.T_TIMER_CREATE);
			db.execSQL(QueryHolder.T_WIFI_CREATE);
			db.execSQL(QueryHolder.T_NFC_CREATE);
			db.execSQL(QueryHolder.T_GEOFENCE_CREATE);
			db.setTransactionSuccessful();
		} catch (Exception e) {
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Called when the stored database version is older than DB_VERSION.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The steps add up. Upgrading from version 4 runs only the <5, <6 and <7 steps.
		if (oldVersion < 2) {
			db.execSQL(QueryHolder.ALTER_T_TIMER);
		}
		if (oldVersion < 3) {
			db.execSQL(QueryHolder.T_WIFI_CREATE);
		}
		if (oldVersion < 4) {
			db.execSQL(QueryHolder.ALTER_T_TIMER_ADD_MODE);
		}
		if (oldVersion < 5) {
			// A table created by the <3 step already has both columns, so these ALTERs fail there
			// and the catch lets the upgrade continue.
			try {
				db.execSQL(QueryHolder.ALTER_T_WIFI_ADD_DO_ENABLE);
				db.execSQL(QueryHolder.ALTER_T_WIFI_ADD_WHEN_CONNECTS);
			} catch (Exception e) {
				// already exists
			}
		}
		if (oldVersion < 6) {
			db.execSQL(QueryHolder.T_NFC_CREATE);
		}
		if (oldVersion < 7) {
			db.execSQL(QueryHolder.T_GEOFENCE_CREATE);
		}

	}
}
