/*
 * Keeps one outgoing-call trigger through Preferences under two fixed keys, an on flag and a days
 * value, not in a database table, so loadAll returns at most one instance. store sets the flag and
 * days. delete clears only the flag and leaves the last days value stored. Only days goes through
 * a Parcel.
 */
package it.mf.android.autobluetooth.data;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import it.mf.android.autobluetooth.utils.Preferences;

public class OutgoingCall extends Trigger implements Parcelable
{

  public static final String KEY_OUTGOING_CALL_ON="KEY_OUTGOING_CALL_ON";
  private static final String KEY_OUTGOING_CALL_DAYS="KEY_OUTGOING_CALL_DAYS";
  
  public static void startNew() {
    toDelete=null;
    currentlyEdited=new OutgoingCall();
  }

  @Override
  public boolean isValid() {
    return true;
  }
  
  
  public Object clone() {
    OutgoingCall newOutgoingCall=new OutgoingCall();
    newOutgoingCall.days=this.days;
    return newOutgoingCall;
  }
  public static final Parcelable.Creator<OutgoingCall> CREATOR= new Parcelable.Creator<OutgoingCall>() {
    public OutgoingCall createFromParcel(Parcel in) {
        return new OutgoingCall(in);
    }

    public OutgoingCall[] newArray(int size) {
        return new OutgoingCall[size];
    }
};
  
  
  private OutgoingCall(Parcel in) {
    this.days=in.readInt();
  }
  
  public OutgoingCall() {
  }
  
  public static OutgoingCall[] loadAll(Context ctx)
  {
    // The flag defaults to false, which gives an empty array; days defaults to 0 when it was never
    // stored.
    if (Preferences.getBoolean(ctx, KEY_OUTGOING_CALL_ON, false)) {
      OutgoingCall[] outs=new OutgoingCall[1];
      outs[0]=new OutgoingCall();
      outs[0].days=Preferences.getIntegerPreference(ctx, KEY_OUTGOING_CALL_DAYS, 0);
      return outs;
    } else {
      return new OutgoingCall[0];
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
    // The days preference stays in place until a later store overwrites it.
    Preferences.setBoolean(ctx, KEY_OUTGOING_CALL_ON, false);
  }
  @Override
  public void store(Context ctx)
  {
    Preferences.setBoolean(ctx, KEY_OUTGOING_CALL_ON,true);
    Preferences.setIntegerPreference(ctx, KEY_OUTGOING_CALL_DAYS, days);
  }

  @Override
  public Uri getId() {
    return Uri.parse("OUTGOING_CALL://"+this.days);
  }
  @Override
  public boolean check(Context ctx, Trigger skip) {
    return false;
  }

  
}
