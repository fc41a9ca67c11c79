/*
 * Models a time-window trigger, with start and stop hour and minute plus days, stored as rows of
 * T_NFC and passed between components as a Parcelable. Each Context overload opens a database
 * through DBUtil, delegates to the SQLiteDatabase overload and closes the database in a finally
 * block. loadAll reads the rows sorted by start time, and getCurrentTimer passes that array to
 * TimedTriggersUtil.getCurrent. getTimerWithId finds a stored window by the string form of getId.
 * check always returns false.
 */
package it.mf.android.autobluetooth.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import it.mf.android.autobluetooth.db.DBUtil;
import it.mf.android.autobluetooth.utils.TimedTriggersUtil;

import java.util.ArrayList;

public class NFC extends BaseTimerTrigger
  implements Parcelable
{

  
  /**
   * Serves only as the query projection; loadFromCursor finds each column by name.
   */
  protected static final String[] allColumns= new String[] {  "START_HOURS","START_MINUTES","STOP_HOURS","STOP_MINUTES","DAYS" };
  
  protected static final String TABLE="T_NFC";
  
  
  /**
   * Copies the five persisted fields into a new NFC instead of calling super.clone.
   */
  public Object clone() {
    NFC newtimer=new NFC();
    newtimer.start_hours=this.start_hours;
    newtimer.start_minutes=this.start_minutes;
    newtimer.stop_hours=this.stop_hours;
    newtimer.stop_minutes=this.stop_minutes;
    newtimer.days=this.days;
    return newtimer;
  }
  /**
   * Android needs this static CREATOR field to rebuild NFC objects from a Parcel.
   */
  public static final Parcelable.Creator<NFC> CREATOR= new Parcelable.Creator<NFC>() {
    public NFC createFromParcel(Parcel in) {
        return new NFC(in);
    }

    public NFC[] newArray(int size) {
        return new NFC[size];
    }
};
  
  
  /**
   * Reads the five ints in exactly the order writeToParcel writes them; changing one order without
   * the other shifts every value into the wrong field.
   */
  private NFC(Parcel in) {
    this.start_hours=in.readInt();
    this.start_minutes=in.readInt();
    this.stop_hours=in.readInt();
    this.stop_minutes=in.readInt();
    this.days=in.readInt();
  }
  
  public NFC() {
  }
  
  public static NFC[] loadAll(Context context)
  {
    try {
    SQLiteDatabase db = DBUtil.getWriteableDB(context);
    return loadAll(db);
    } finally {
      DBUtil.closeDB();
    }
  }
  
  /**
   * Any exception gives an empty array; the cursor is closed in every case.
   */
  public static NFC[] loadAll(SQLiteDatabase db)
  {
    Cursor cur=null;
    try {
      ArrayList<NFC> list=new ArrayList<NFC>();
      // Ordered by start time, so getCurrentTimer returns the earliest-starting window planned
      // for today that contains now.
      cur=db.query(TABLE, allColumns, null, null, null, null, "START_HOURS,START_MINUTES ASC");
          
      while (cur.moveToNext()) {
        NFC timer = NFC.createFromCursor(cur);
        list.add(timer);
      }
      return list.toArray(new NFC[0]);
    } catch (Exception e) {
      return new NFC[0];
    } finally {
      if (cur!=null) cur.close();
    }
  }

  
  public static NFC createFromCursor(Cursor cur)
  {
    NFC timer=new NFC();
    timer.loadFromCursor(cur);
    return timer;
  }

  
  
  public void loadFromCursor(Cursor cur) 
  {
    start_hours= cur.getInt(cur.getColumnIndex("START_HOURS"));
    start_minutes = cur.getInt(cur.getColumnIndex("START_MINUTES"));
    stop_hours = cur.getInt(cur.getColumnIndex("STOP_HOURS"));
    stop_minutes = cur.getInt(cur.getColumnIndex("STOP_MINUTES"));
    days = cur.getInt(cur.getColumnIndex("DAYS"));
  }
  
  /**
   * The database stays open through the whole load and lookup and is closed afterwards.
   */
  public static NFC getCurrentTimer(Context context)
  {
    try {
      SQLiteDatabase db = DBUtil.getWriteableDB(context);
      return getCurrentTimer(db);
    } finally {
      DBUtil.closeDB();
    }
  }
  /**
   * Returns null when no window planned for today contains the current moment or when anything
   * fails, as for timers.
   */
  public static NFC getCurrentTimer(SQLiteDatabase db)
  {
    return (NFC) TimedTriggersUtil.getCurrent(loadAll(db));
  }
  
  public int describeContents() {
    return 0;
  }
  
  /**
   * The order must match the Parcel constructor: start hours, start minutes, stop hours, stop
   * minutes, days.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.start_hours);
    dest.writeInt(this.start_minutes);
    dest.writeInt(this.stop_hours);
    dest.writeInt(this.stop_minutes);
    dest.writeInt(this.days);
  } 
  @Override
  public void delete(Context ctx)
  {
    try {
      SQLiteDatabase db = DBUtil.getWriteableDB(ctx);
      delete(db);
    } finally {
      DBUtil.closeDB();
    }

  }
  /**
   * Removes every row that matches all five values, so duplicates inserted by repeated store calls
   * go together.
   */
  public void delete(SQLiteDatabase db)
  {
    // days is in the condition, so a window with the same start and stop times on other days is
    // kept.
    db.delete(TABLE, "START_HOURS="+start_hours+" AND START_MINUTES="+start_minutes+" AND STOP_HOURS="+stop_hours+" AND STOP_MINUTES="+stop_minutes+" AND DAYS=?",new String[] {""+days});
  }
  @Override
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
   * Each call inserts another row; a failed insert or an exception gives false, which the Context
   * overload ignores.
   */
  public boolean store(SQLiteDatabase db)
  {
    boolean res=false;
    try {
      ContentValues values = new ContentValues();
      values.put("START_HOURS",start_hours);
      values.put("START_MINUTES",start_minutes);
      values.put("STOP_HOURS",stop_hours);
      values.put("STOP_MINUTES",stop_minutes);
      values.put("DAYS", days);
      // insert returns the new row id, or -1 on error
      if (db.insert(TABLE, null, values)!=-1) {
        res=true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return res;
  }
  
  @Override
  public boolean check(Context ctx, Trigger skip) {
    return false;
  }
  
  public static void startNew() {
    toDelete=null;
    currentlyEdited=new NFC();
  }

  
  
  /**
   * Loads every stored window, which opens and closes the database, and returns the first whose
   * getId string equals id, or null when none matches or loading failed.
   */
  public static NFC getTimerWithId(Context context, String id) {
    NFC[] nfcs = NFC.loadAll(context);
    for (NFC nfc : nfcs) {
      if (nfc.getId().toString().equals(id)) return nfc;
    }
    return null;
  }
  
  

  

  @Override
  public Uri getId() {
    return Uri.parse("nfc://"+this.days+"/"+this.start_hours+"/"+this.start_minutes+"/"+this.stop_hours+"/"+this.stop_minutes);
  }
}
