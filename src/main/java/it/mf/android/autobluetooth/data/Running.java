/*
 * Keeps one running trigger through Preferences as an on flag plus a days value, so loadAll
 * returns at most one instance. store writes both keys. delete turns off only the flag, so the old
 * days value stays stored. check always returns false. Only days is written to a Parcel.
 */
package it.mf.android.autobluetooth.data;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import it.mf.android.autobluetooth.utils.Preferences;

public class Running extends Trigger implements Parcelable
{
  public static final String KEY_RUNNING_ON="KEY_RUNNING_ON";

  private static final String KEY_RUNNING_DAYS="KEY_RUNNING_DAYS";
  
  public static void startNew() {
    toDelete=null;
    currentlyEdited=new Running();
  }

  @Override
  public boolean isValid() {
    return true;
  }
  
  
  public Object clone() {
    Running newRunning=new Running();
    newRunning.days=this.days;
    return newRunning;
  }
  public static final Parcelable.Creator<Running> CREATOR= new Parcelable.Creator<Running>() {
    public Running createFromParcel(Parcel in) {
        return new Running(in);
    }

    public Running[] newArray(int size) {
        return new Running[size];
    }
};
  
  
  private Running(Parcel in) {
    this.days=in.readInt();
  }
  
  public Running() {
  }
  
  public static Running[] loadAll(Context ctx)
  {
    // A missing flag counts as off and gives an empty array; a missing days value reads as 0.
    if (Preferences.getBoolean(ctx, KEY_RUNNING_ON, false)) {
      Running[] outs=new Running[1];
      outs[0]=new Running();
      outs[0].days=Preferences.getIntegerPreference(ctx, KEY_RUNNING_DAYS, 0);
      return outs;
    } else {
      return new Running[0];
    }
    
  }

  
  public int describeContents() {
    return 0;
  }
  
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.days);
  } 
  @Override
  public void delete(Context ctx)
  {
    // KEY_RUNNING_DAYS is left as it was.
    Preferences.setBoolean(ctx, KEY_RUNNING_ON, false);
  }
  @Override
  public void store(Context ctx)
  {
    Preferences.setBoolean(ctx, KEY_RUNNING_ON,true);
    Preferences.setIntegerPreference(ctx, KEY_RUNNING_DAYS, days);
  }
  
  
  /**
   * Delegates to Trigger's static setter, accepting only a Running.
   */
  public static void setCurrentlyEdited(Running re) {
    Trigger.setCurrentlyEdited(re);
  }
  @Override
  public boolean check(Context ctx, Trigger skip) {
    return false;
  }

  @Override
  public Uri getId() {
    return Uri.parse("running://"+this.days);
  }

  
}
