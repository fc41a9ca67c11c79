/*
 * Shares one open database among callers through a reference count. Each getWriteableDB must be
 * paired with one closeDB, and the database and helper close only when the count drops back to
 * zero.
 */
package it.mf.android.autobluetooth.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBUtil {
	protected static SQLiteDatabase db = null;
	protected static DBOpenHelper openHelper = null;
	protected static Integer clientCount = 0;
	protected static final Object lock = new Object();
	
	public static SQLiteDatabase getWriteableDB(Context context) {
		synchronized (lock) {
			clientCount++;
			try {
				if (openHelper == null) {
					openHelper = new DBOpenHelper(context);
				}
				if (db == null) {
					db = openHelper.getWritableDatabase();
				}
				if (db == null) {
					throw (new Exception());
				}
			} catch (Exception e) {
				// On failure the increment is undone and null is returned.
				clientCount--;
			}
			return (db);
		}
	}

	public static void closeDB() {
		synchronized (lock) {
			clientCount--;
			if (clientCount == 0) {
				if (db != null) {
					db.close();
					db = null;
				}
				if (openHelper != null) {
					openHelper.close();
					openHelper = null;
				}
			}
		}
	}
}
