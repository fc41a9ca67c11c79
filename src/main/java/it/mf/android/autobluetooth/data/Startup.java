/*
 * Keeps one startup trigger through Preferences, using an on flag and a days value under fixed
 * keys, so loadAll returns either that one instance or an empty array. store sets both keys.
 * delete only clears the flag, leaving days stored. Only days goes through a Parcel. check always
 * returns false.
 */
package it.mf.android.autobluetooth.data;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import it.mf.android.autobluetooth.utils.Preferences;

public class Startup extends Trigger implements Parcelable
{
  public static final String KEY_STARTUP_ON="KEY_STARTUP_ON";

  private static final String KEY_STARTUP_DAYS="KEY_STARTUP_DAYS";
  
  public static void startNew() {
    toDelete=null;
    currentlyEdited=new Startup();
  }

  @Override
  public boolean isValid() {
    return true;
  }
  
  
  public Object clone() {
    Startup newStartup=new Startup();
    newStartup.days=this.days;
    return newStartup;
  }
  public static final Parcelable.Creator<Startup> CREATOR= new Parcelable.Creator<Startup>() {
    public Startup createFromParcel(Parcel in) {
        return new Startup(in);
    }

    public Startup[] newArray(int size) {
        return new Startup[size];
    }
};
  
  
  private Startup(Parcel in) {
    this.days=in.readInt();
  }
  
  public Startup() {
  }
  
  public static Startup[] loadAll(Context ctx)
  {
    // An unset flag reads as false; an unset days value reads as 0.
    if (Preferences.getBoolean(ctx, KEY_STARTUP_ON, false)) {
      Startup[] outs=new Startup[1];
      outs[0]=new Startup();
      outs[0].days=Preferences.getIntegerPreference(ctx, KEY_STARTUP_DAYS, 0);
      return outs;
    } else {
      return new Startup[0];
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
    // The stored days value is not removed here.
    Preferences.setBoolean(ctx, KEY_STARTUP_ON, false);
  }
  @Override
  public void store(Context ctx)
  {
    Preferences.setBoolean(ctx, KEY_STARTUP_ON,true);
    Preferences.setIntegerPreference(ctx, KEY_STARTUP_DAYS, days);
  }

  @Override
  public boolean check(Context ctx, Trigger skip) {
    return false;
  }


  @Override
  public Uri getId() {
    return Uri.parse("startup://"+this.days);
  }

  
}
