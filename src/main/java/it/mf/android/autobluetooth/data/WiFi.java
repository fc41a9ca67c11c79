/*
 * Represents one saved Wi-Fi rule, matched on BSSID and carrying days plus two flags, whenConnects
 * and doEnable, and stores it as a row in T_WIFI. Each Context overload opens the shared database
 * through DBUtil, delegates to its SQLiteDatabase overload, and calls DBUtil.closeDB in finally.
 * Static lookups load every row and scan for the BSSID of the current connection. clone and the
 * Parcel constructor with writeToParcel copy the same five fields.
 */
package it.mf.android.autobluetooth.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.os.Parcelable;

import it.mf.android.autobluetooth.db.DBUtil;

import java.util.ArrayList;

public class WiFi extends Trigger implements Parcelable {
	protected static final String TABLE = "T_WIFI";
	public boolean whenConnects = true;
	public boolean doEnable = true;

	// -- Columns --
	public String SSID;
	public String BSSID;

	protected static final String[] allColumns = { "SSID", "BSSID", "DAYS", "WHEN_CONNECTS", "DO_ENABLE" };
	
	public WiFi() {
		super();
	}

	/**
	 * Every field is read back in the order writeToParcel writes it.
	 */
	private WiFi(Parcel in) {
		// Reads must follow the order writeToParcel writes in, and the two booleans travel as the
		// ints 1 or 0.
		SSID = in.readString();
		BSSID = in.readString();
		days = in.readInt();
		whenConnects = in.readInt() != 0;
		doEnable = in.readInt() != 0;
	}

	public static void startNew() {
		toDelete = null;
		// A new rule starts with both flags true and no SSID or BSSID, so isValid is false until a
		// BSSID is set.
		currentlyEdited = new WiFi();
	}

	public Object clone() {
		// The copy is field by field, and the two Strings are shared with the original because
		// they are immutable.
		WiFi newWifi = new WiFi();
		newWifi.BSSID = BSSID;
		newWifi.SSID = SSID;
		newWifi.days = days;
		newWifi.whenConnects = whenConnects;
		newWifi.doEnable = doEnable;
		return(newWifi);
	}
	
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(SSID);
		dest.writeString(BSSID);
		dest.writeInt(days);
		dest.writeInt(whenConnects ? 1 : 0);
		dest.writeInt(doEnable ? 1 : 0);
	}
	
	public static final Parcelable.Creator<WiFi> CREATOR = new Parcelable.Creator<WiFi>() {
		public WiFi createFromParcel(Parcel in) {
			return new WiFi(in);
		}

		public WiFi[] newArray(int size) {
			return new WiFi[size];
		}
	};
	
	public static WiFi[] loadAll(Context context) {
		try {
			SQLiteDatabase db = DBUtil.getWriteableDB(context);
			return(loadAll(db));
		} finally {
			DBUtil.closeDB();
		}
	}
	
	public static WiFi[] loadAll(SQLiteDatabase db) {
		Cursor cur = null;
		try {
			ArrayList<WiFi> list = new ArrayList<WiFi>();
			// There is no selection, so every row comes back, ordered by BSSID.
			cur = db.query(TABLE, allColumns, null, null, null, null, "BSSID ASC");
			while (cur.moveToNext()) {
				WiFi wifi = WiFi.createFromCursor(cur);
				list.add(wifi);
			}
			return(list.toArray(new WiFi[0]));
		} catch(Exception e) {
			return(new WiFi[0]);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * Returns the first row whose BSSID matches and ignores both flags, so a connect rule and a
	 * disconnect rule for one network cannot be told apart here.
	 */
	public static WiFi isAvailable(Context context, String bssid) {
		// given a BSSID tells us if it was chosen by the user
		WiFi[] wifis = WiFi.loadAll(context);
		for (WiFi fi : wifis)  {
			if (fi.BSSID.equals(bssid)) {
				return (fi);
			}
		}
		return (null);
	}

	public static WiFi createFromCursor(Cursor cur) {
		WiFi wifi = new WiFi();
		wifi.loadFromCursor(cur);
		return (wifi);
	}

	public void loadFromCursor(Cursor cur) {
		SSID = cur.getString(cur.getColumnIndex("SSID"));
		BSSID = cur.getString(cur.getColumnIndex("BSSID"));
		days = cur.getInt(cur.getColumnIndex("DAYS"));
		// The flags are stored as integers, and any positive value reads as true.
		whenConnects = cur.getInt(cur.getColumnIndex("WHEN_CONNECTS"))>0;
		doEnable = cur.getInt(cur.getColumnIndex("DO_ENABLE"))>0;
	}

	
	public static boolean isConnected(Context context) {
		try {
			WifiManager man = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = man.getConnectionInfo();
			// The result is false when the current BSSID has no stored row, and also when any
			// exception is thrown on the way.
			WiFi wifi = WiFi.isAvailable(context, info.getBSSID());
			return (wifi != null);
		} catch (Exception e) {
		}
		return (false);
	}
	
	public static boolean isBetweenWifi(Context context) {
		try {
			WifiManager man = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = man.getConnectionInfo();
			WiFi wifi = WiFi.isAvailable(context, info.getBSSID());
			if (wifi == null) {
				return(false);
			} else {
				// The connection must match a stored row and that row's isPlannedForToday must
				// also hold.
				return(wifi.isPlannedForToday());
			}
		} catch (Exception e) {
		}
		return (false);
	}
	
	@Override
	public void delete(Context context) {
		try {
			SQLiteDatabase db = DBUtil.getWriteableDB(context);
			delete(db);
		} finally {
			DBUtil.closeDB();
		}
	}

	/**
	 * A row matches only if BSSID, SSID, days and both flags match, so two entries for one network
	 * that differ in days or a flag are deleted separately.
	 */
	public void delete(SQLiteDatabase db) {
		String[] args = { BSSID, SSID, ""+days };
		// days is bound as a string argument, and each flag is inlined as >0 or =0. For example,
		// whenConnects true and doEnable false give "WHEN_CONNECTS>0 AND DO_ENABLE=0".
		db.delete(TABLE, "BSSID=? AND SSID=? AND WHEN_CONNECTS" + (whenConnects ? ">0" : "=0") + " AND DO_ENABLE" + (doEnable ? ">0" : "=0") + " AND DAYS=?", args);
	}
	
	@Override
	public void store(Context context) {
		try {
			SQLiteDatabase db = DBUtil.getWriteableDB(context);
			store(db);
		} finally {
			DBUtil.closeDB();
		}
	}

	/**
	 * Always inserts. Storing an identical rule twice leaves two rows, and delete then removes
	 * both because both match every column.
	 */
	public boolean store(SQLiteDatabase db) {
		try {
			ContentValues values = new ContentValues();
			values.put("SSID", this.SSID);
			values.put("BSSID", this.BSSID);
			values.put("DAYS", this.days);
			values.put("WHEN_CONNECTS", this.whenConnects);
			values.put("DO_ENABLE", this.doEnable);
			// insert returns the new row id, or -1 on failure
			return (db.insert(TABLE, null, values) != -1);
		} catch (Exception e) {
			e.printStackTrace();
			return (false);
		}
	}
	
	@Override
	public boolean check(Context context, Trigger action) {
		return (true);
	}

	public static WiFi isAvailable(Context ctx, String BSSID, NetworkInfo.State state) {
		// CONNECTED selects rules with whenConnects true, and any other state selects rules with
		// whenConnects false.
		boolean whenConnects = state == NetworkInfo.State.CONNECTED; 
		// given a BSSID tells us if it was chosen by the user
		WiFi[] wifis = WiFi.loadAll(ctx);
		for (WiFi fi : wifis)  {
			if (fi != null && fi.BSSID != null && fi.BSSID.equals(BSSID) && fi.whenConnects == whenConnects) {
				return (fi);
			}
		}
		return (null);
	}
	
	@Override
	public Uri getId() {
		return(Uri.parse("wifi://" + days + "_" + BSSID + "_" + whenConnects + "_" + doEnable));
	}
	
	@Override
	public boolean isValid() {
		return(BSSID != null);
	}
}
