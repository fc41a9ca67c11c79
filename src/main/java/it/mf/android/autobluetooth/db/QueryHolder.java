/*
 * Holds the SQL used by DBOpenHelper for creating and migrating tables.
 */
package it.mf.android.autobluetooth.db;

public class QueryHolder {
	
	/**
	 * The table already includes DAYS and MODE, so a fresh install needs no ALTERs, and IF NOT
	 * EXISTS lets an upgrade step rerun it without error.
	 */
	public static final String T_TIMER_CREATE = "" + 
		"CREATE TABLE IF NOT EXISTS T_TIMER (" + 
		"START_HOURS INTEGER," + 
		"START_MINUTES INTEGER," + 
		"STOP_HOURS INTEGER," + 
		"STOP_MINUTES INTEGER," + 
		"DAYS INTEGER," + 
		"MODE TEXT" + 
		")" + 
		"";
	
	public static final String DELETE_SLEEPS = "DELETE FROM T_SLEEPS";
	public static final String GET_SLEEPS    = "SELECT * FROM T_SLEEPS";
	public static final String T_SLEEPS_UPDATE_1 = "UPDATE T_SLEEPS SET STOP=";
	public static final String DROP_T_SLEEPS = "DROP TABLE T_SLEEPS";
	/**
	 * DEFAULT 0 fills DAYS in rows that existed before the column was added.
	 */
	public static final String ALTER_T_TIMER = "ALTER TABLE T_TIMER ADD COLUMN DAYS INTEGER DEFAULT 0";
	/**
	 * Existing timer rows get MODE set to 'NORMAL'.
	 */
	public static final String ALTER_T_TIMER_ADD_MODE = "ALTER TABLE T_TIMER ADD COLUMN MODE TEXT DEFAULT 'NORMAL'";
	
	public static final String T_TOGGLE_INSERT_1 = "INSERT INTO T_TOGGLE (KEY,VALUE) VALUES ('','false')";
	public static final String T_WIFI_CREATE = "" + 
		"CREATE TABLE IF NOT EXISTS T_WIFI (" + 
		"SSID TEXT," + 
		"BSSID TEXT," + 
		"DAYS INTEGER," + 
		"WHEN_CONNECTS INTEGER," + 
		"DO_ENABLE INTEGER" + 
		")" + 
		"";
	/**
	 * Rows that predate this column read back with whenConnects false in WiFi.loadFromCursor,
	 * because 0 is not greater than 0.
	 */
	public static final String ALTER_T_WIFI_ADD_WHEN_CONNECTS = "ALTER TABLE T_WIFI ADD COLUMN WHEN_CONNECTS INTEGER DEFAULT 0";
	public static final String ALTER_T_WIFI_ADD_DO_ENABLE = "ALTER TABLE T_WIFI ADD COLUMN DO_ENABLE INTEGER DEFAULT 0";

	public static final String T_NFC_CREATE = "" + 
			"CREATE TABLE IF NOT EXISTS T_NFC (" + 
			"START_HOURS INTEGER," + 
			"START_MINUTES INTEGER," + 
			"STOP_HOURS INTEGER," + 
			"STOP_MINUTES INTEGER," + 
			"DAYS INTEGER" + 
			")" + 
			"";
	
	/**
	 * T_GEOFENCE shares the DAYS, WHEN_CONNECTS and DO_ENABLE column layout with T_WIFI.
	 */
	public static final String T_GEOFENCE_CREATE = "" + 
			"CREATE TABLE IF NOT EXISTS T_GEOFENCE (" + 
			"LATITUDE REAL," + 
			"LONGITUDE REAL," + 
			"RADIUS REAL," + 
			"DAYS INTEGER," + 
			"WHEN_CONNECTS INTEGER," + 
			"DO_ENABLE INTEGER," + 
			"STREET TEXT" + 
			")" + 
			"";
}
