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

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class Timer extends BaseTimerTrigger implements Parcelable {
	public static final String MODE_NORMAL="NORMAL";
	public static final String MODE_SAMPLING="SAMPLING";
	
	
	protected static final String TABLE="T_TIMER";	
	protected static final String allColumns[]={"START_HOURS","START_MINUTES","STOP_HOURS","STOP_MINUTES","DAYS","MODE"};
	
	public String mode=MODE_NORMAL;
	/**
	 * Sampling values have no column: loadFromCursor resets both to 2 and clone leaves them at
	 * their defaults, so only a Parcel carries other values.
	 */
	public int sampling_every=2;
	public int sampling_wait=2;
	
	public Timer() {
		super();
		
	}
	/**
	 * Clearing toDelete means saving the new timer deletes no existing row, unlike
	 * setCurrentlyEdited, which keeps a clone to delete.
	 */
	public static void startNew(){
		toDelete=null;
		currentlyEdited=new Timer();
	}

	/**
	 * Copies times, days and mode only; since delete and getId use just times and days, the copy
	 * still matches this timer's row.
	 */
	public Object clone(){
		Timer newtimer= new Timer();
		newtimer.start_hours=this.start_hours;
		newtimer.start_minutes=this.start_minutes;
		newtimer.stop_hours=this.stop_hours;
		newtimer.stop_minutes=this.stop_minutes;
		newtimer.days=this.days;
		newtimer.mode=this.mode;
		return newtimer;
	}
	
	
	
	public static Timer[]  loadAll(Context context) {
		try {
			SQLiteDatabase db=DBUtil.getWriteableDB(context);
			return loadAll(db);
		} finally {
			DBUtil.closeDB();
		}
		
		
	}
	public static Timer[]  loadAll(SQLiteDatabase db){
		Cursor cur=null;
		try {
			
			
			ArrayList <Timer> list=new ArrayList <Timer>();
			// Ordered by start hour then start minute, so timers come back in start-time order.
			cur=db.query(TABLE, allColumns, null, null, null,null,"START_HOURS,START_MINUTES ASC");
			while (cur.moveToNext()) {
				Timer timer=Timer.createFromCursor(cur);
				list.add(timer);
			}
			Timer rc[]=list.toArray(new Timer[]{});
			
			return rc;
		} catch (Exception e) {
			// Any failure yields an empty array, never null or a partial list.
			e.printStackTrace();
			return new Timer[]{};
		} finally {
			if (cur !=null)
				cur.close();
		}
	}

	public static Timer createFromCursor(Cursor cur) {
		Timer timer=new Timer();
		timer.loadFromCursor(cur);
		return timer;
	}

	/**
	 * Columns are looked up by name, so the cursor must include every column of allColumns, as the
	 * query in loadAll does.
	 */
	public void loadFromCursor(Cursor cur) {
		this.start_hours=cur.getInt(cur.getColumnIndex("START_HOURS"));
		this.start_minutes=cur.getInt(cur.getColumnIndex("START_MINUTES"));

		this.stop_hours=cur.getInt(cur.getColumnIndex("STOP_HOURS"));
		this.stop_minutes=cur.getInt(cur.getColumnIndex("STOP_MINUTES"));
		this.days=cur.getInt(cur.getColumnIndex("DAYS"));
		this.mode=cur.getString(cur.getColumnIndex("MODE"));
		
		// por ahora el sampling esta deshabilitado
		this.sampling_every=2;
		this.sampling_wait=2;
		
	}
	public String formatDate(boolean isStart) {
		String rc="";
		try {
			// Gives a zero-padded 24-hour time; any failure leaves the empty string set above.
			SimpleDateFormat formatter=new SimpleDateFormat("HH:mm");
			
			if (isStart)
				rc=formatter.format(TimedTriggersUtil.getMomentFromMidnight(this.start_hours,this.start_minutes));
			else
				rc=formatter.format(TimedTriggersUtil.getMomentFromMidnight(this.stop_hours,this.stop_minutes));
		} catch (Exception e) {}
		
		return rc;
	}
	public static Timer getCurrentTimer(Context context){
		Timer [] timers=loadAll(context);
		return (Timer)TimedTriggersUtil.getCurrent(timers);
	}
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order (five ints, then the mode, then the two sampling ints) must match the reads
	 * in the Parcel constructor.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.start_hours);
		dest.writeInt(this.start_minutes);
		dest.writeInt(this.stop_hours);
		dest.writeInt(this.stop_minutes);
		dest.writeInt(this.days);	
		dest.writeString(this.mode);
		dest.writeInt(this.sampling_every);
		dest.writeInt(this.sampling_wait);
	}
	private Timer(Parcel in) {
		this.start_hours=in.readInt();
		this.start_minutes=in.readInt();
		this.stop_hours=in.readInt();
		this.stop_minutes=in.readInt();
		this.days=in.readInt();
		this.mode=in.readString();
		this.sampling_every=in.readInt();
		this.sampling_wait=in.readInt();

	}

	 public static final Parcelable.Creator<Timer> CREATOR
     =new Parcelable.Creator<Timer>() {
		public Timer createFromParcel(Parcel in) {
		    return new Timer(in);
		}
		
		public Timer[] newArray(int size) {
		    return new Timer[size];
		}
	};
	public void delete(Context context)  {
		try {
			SQLiteDatabase db=DBUtil.getWriteableDB(context);
			delete(db);
		} finally {
			DBUtil.closeDB();
		}
		
	}
	
	/**
	 * Matches on start and stop times and days, not mode, so a timer with the same window on other
	 * days is kept.
	 */
	public void delete(SQLiteDatabase db)  {
		
		// Times are concatenated into the clause and only days is bound; every row with these
		// exact values is removed, duplicates included.
		db.delete(TABLE, "START_HOURS="+start_hours+" AND START_MINUTES="+start_minutes+ " AND STOP_HOURS="+stop_hours+" AND STOP_MINUTES="+stop_minutes+" AND DAYS=?", new String[] {""+days});
		
			
		
	}
	public void store(Context context) {
		try {
			SQLiteDatabase db=DBUtil.getWriteableDB(context);
			this.store(db);
			
		} finally {
			DBUtil.closeDB();
		}
		
		
	}
	/**
	 * Inserts a row on every call without looking for an equal one; returns false on -1 or a
	 * caught exception, and the Context overload ignores the result.
	 */
	public boolean store(SQLiteDatabase db) {
		try {
			boolean rc=false;
			try {
								
				ContentValues values=new ContentValues();
				values.put("START_HOURS", this.start_hours);
				values.put("START_MINUTES", this.start_minutes);
				values.put("STOP_HOURS", this.stop_hours);
				values.put("STOP_MINUTES", this.stop_minutes);
				values.put("DAYS", this.days);
				values.put("MODE", this.mode);
				// insert returns the new row id, or -1 on error
				if (db.insert(TABLE, null, values)!=-1)
					rc=true;
			
			
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rc;
		} finally {}
		
		
	}
	
	public Uri getId() {
		return Uri.parse("timer://"+this.days+"/"+this.start_hours+"/"+this.start_minutes+"/"+this.stop_hours+"/"+this.stop_minutes);
	}
	public static Timer getTimerWithId(Context con,Uri id){
		// Returns the first stored timer whose id equals the URI, or null when none does.
		Timer [] timers=loadAll(con);
		if (timers != null){
			for (int i=0;i<timers.length;i++){
				if (timers[i].getId().equals(id)){
					return timers[i];
				}
			}
		}
		return null;

	}


}
