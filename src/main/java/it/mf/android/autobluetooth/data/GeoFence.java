/*
 * Models a location trigger as one row of T_GEOFENCE holding latitude, longitude, radius, days,
 * the whenEnters and doEnable flags and a street text. Each Context overload opens a database
 * through DBUtil, passes it to the SQLiteDatabase overload and closes it in a finally block, so a
 * caller that already holds a database can make several calls on it. loadAll builds instances from
 * every row through createFromCursor and loadFromCursor. startNew resets the editing state held in
 * Trigger's static fields.
 */
package it.mf.android.autobluetooth.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.Uri;

import it.mf.android.autobluetooth.db.DBUtil;
import it.mf.android.autobluetooth.utils.ABTLog;

import java.util.ArrayList;

public class GeoFence
  extends Trigger
{

  /**
   * store(db) writes this same table name as a literal, so the two must change together.
   */
  protected static final String TABLE="T_GEOFENCE";
  
  /**
   * Used only as the query projection; loadFromCursor looks columns up by name, so this order need
   * not match the table's.
   */
  protected static final String[] allColumns= new String[] {  "LATITUDE","LONGITUDE","RADIUS","DAYS","WHEN_CONNECTS","DO_ENABLE","STREET" };
  
  /**
   * -181 lies outside the range -180 to 180, so it marks a coordinate not yet set, which isValid
   * relies on.
   */
  public double lat=-181;
  public double lon=-181;
  public double radius=100;
  public boolean whenEnters=true;
  public boolean doEnable=true;
  public String street="";
  
  public void delete(Context ctx)
  {
    try {
    SQLiteDatabase db = DBUtil.getWriteableDB(ctx);
    delete(db);
    } finally {
      DBUtil.closeDB();
    }

  }
  
  public void delete(SQLiteDatabase db)
  {
    ABTLog.i("GEOFENCE TO DELETE "+lat+" "+lon+" "+radius);
    // The doubles are written into the SQL as text, so a row is removed only when its stored
    // values print the same way; a geofence at the same place with other days or another
    // direction or action is kept.
    db.delete(TABLE, "LATITUDE="+lat+" AND LONGITUDE="+lon+" AND RADIUS="+radius+" AND DAYS=? AND WHEN_CONNECTS" + (whenEnters ? ">0" : "=0") + " AND DO_ENABLE" + (doEnable ? ">0" : "=0"),new String[] {""+days});
  }
  
  /**
   * The boolean from store(db) is dropped, so callers of this overload never learn that an insert
   * failed.
   */
  public void store(Context ctx)
  {
    try {
     SQLiteDatabase db = DBUtil.getWriteableDB(ctx);
     store(db);
    } finally {
      DBUtil.closeDB();
    }
  }

  /**
   * Example: a new GeoFence has lat=lon=-181 and is invalid; after setLastKnownLocation with 45.46
   * and 9.19, both values exceed -181 and it becomes valid.
   */
  public boolean isValid() {
    if (lat>-181 && lon >-181) {
      return true;
    }
    return false;
  }
  
  /**
   * Each call inserts another row, and nothing here looks for an equal existing row; any exception
   * is printed and reported as false.
   */
  public boolean store(SQLiteDatabase db)
  {
    boolean res=false;
    try {
      ContentValues values = new ContentValues();
      values.put("LATITUDE",lat);
      values.put("LONGITUDE",lon);
      values.put("RADIUS",radius);
      values.put("DAYS", days);
      values.put("WHEN_CONNECTS",whenEnters);
      values.put("DO_ENABLE",doEnable);
      values.put("STREET",street);
      // insert returns the new row id, or -1 on error
      if (db.insert("T_GEOFENCE", null, values)!=-1) {
        res=true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return res;
  }
  
  /**
   * Returns false when either coordinate is exactly 0 (for example lat=45.1, lon=0) and true
   * otherwise; the finally block closes the database even on the early returns, and skip is not
   * read.
   */
  public boolean check(Context ctx, Trigger skip) {
    boolean res=false;
    
    try {
      DBUtil.getWriteableDB(ctx);
      if (lat==0) {
        return false;
      }
      if (lon ==0) {
        return false;
      }
      res=true;
    } finally {
      DBUtil.closeDB();    
    }
    return res;
  }
  
  

  public static void startNew() {
    toDelete=null;
    currentlyEdited=new GeoFence();
  }

  
  
  /**
   * Copies field by field instead of calling super.clone, and leaves lastKnownLocation null in the
   * copy.
   */
  public Object clone() {
    GeoFence newGeoFence=new GeoFence();
    newGeoFence.days=this.days;
    newGeoFence.lat=this.lat;
    newGeoFence.lon=this.lon;
    newGeoFence.radius=this.radius;
    newGeoFence.street=this.street;
    newGeoFence.doEnable=this.doEnable;
    newGeoFence.whenEnters=this.whenEnters;
    return newGeoFence;
  }

  
  public static GeoFence[] loadAll(Context context)
  {
    try {
    SQLiteDatabase db = DBUtil.getWriteableDB(context);
    return loadAll(db);
    } finally {
      DBUtil.closeDB();
    }
  }

  
  /**
   * Any exception during the query or the read gives an empty array, not a partial one; the cursor
   * is closed in every case.
   */
  public static GeoFence[] loadAll(SQLiteDatabase db)
  {
    Cursor cur=null;
    try {
      ArrayList<GeoFence> list=new ArrayList<GeoFence>();
      cur=db.query(TABLE, allColumns, null, null, null, null, null);
          
      while (cur.moveToNext()) {
        GeoFence fence = GeoFence.createFromCursor(cur);
        list.add(fence);
        ABTLog.i(" GEOFENCE READ "+fence.lat+" "+fence.lon+" "+fence.radius);

      }
      return list.toArray(new GeoFence[0]);
    } catch (Exception e) {
      return new GeoFence[0];
    } finally {
      if (cur!=null) cur.close();
    }
  }

  
  public static GeoFence createFromCursor(Cursor cur)
  {
    GeoFence fence=new GeoFence();
    fence.loadFromCursor(cur);
    return fence;
  }

  
  /**
   * The flags were stored as integers, so any value above 0 reads as true; a NULL STREET comes
   * back from getString as null.
   */
  public void loadFromCursor(Cursor cur) 
  {
    lat= cur.getDouble(cur.getColumnIndex("LATITUDE"));
    lon= cur.getDouble(cur.getColumnIndex("LONGITUDE"));
    radius= cur.getDouble(cur.getColumnIndex("RADIUS"));
    days = cur.getInt(cur.getColumnIndex("DAYS"));
    whenEnters = (cur.getInt(cur.getColumnIndex("WHEN_CONNECTS"))>0);
    doEnable = (cur.getInt(cur.getColumnIndex("DO_ENABLE"))>0);
    street= cur.getString(cur.getColumnIndex("STREET"));
  }

  @Override
  public Uri getId() {
    return Uri.parse("geofence://"+days+"/"+lat+"/"+lon+"/"+whenEnters+"/"+doEnable);
  }

  /**
   * Overwrites both coordinates from the location, which is kept in a field that clone does not
   * copy.
   */
  public void setLastKnownLocation(Location lastKnownLocation) {
    this.lastKnownLocation=lastKnownLocation;
    lat=lastKnownLocation.getLatitude();
    lon=lastKnownLocation.getLongitude();
  }
  private Location lastKnownLocation;
}
