/*
 * Keeps at most one call trigger in preferences, using an on flag and a days value. loadAll
 * returns an array of zero or one element built from them, store and delete write them, and
 * parceling and clone carry only days. check is always false and isValid always true.
 */
package it.mf.android.autobluetooth.data;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import it.mf.android.autobluetooth.utils.Preferences;

/**
 * Call trigger, optionally only on selected days.
 */
public class Call extends Trigger implements Parcelable {
	
	private static final String KEY_CALL_DAYS = "KEY_CALL_DAYS";
	public static final String KEY_CALL_ON = "KEY_CALL_ON";

    /**
     * Clears toDelete and sets currentlyEdited, static editing state shared through Trigger.
     */
    public static void startNew() {
        toDelete = null;
        currentlyEdited = new Call();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public Object clone() {
        Call newCall = new Call();
        newCall.days = days;
        return newCall;
    }

    /**
     * Reads back the one int that writeToParcel writes.
     */
    private Call(Parcel in) {
        days = in.readInt();
    }

    public Call() {
        // public default constructor
    }

	public static Call[] loadAll(final Context context) {
        Call[] calls;
        // Without the on flag, the result is an empty array; with it, days defaults to 0 when
        // missing.
        if (Preferences.getBoolean(context, KEY_CALL_ON, false)) {
            calls = new Call[1];
            calls[0] = new Call();
            calls[0].days = Preferences.getIntegerPreference(context, KEY_CALL_DAYS, 0);

        } else {
            calls = new Call[0];
        }
		return calls;
	}
	
	// Parcelable
    @Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(days);
    }
	
    public static final Parcelable.Creator<Call> CREATOR = new Parcelable.Creator<Call>() {
    	@Override
    	public Call createFromParcel(final Parcel in) {
            return new Call(in);
        }
    	
    	@Override
    	public Call[] newArray(final int size) {
            return new Call[size];
        }
    };

    @Override
    public void delete(Context context) {
        // Leaves the stored days in place; only the flag marks the trigger as removed.
        Preferences.setBoolean(context, KEY_CALL_ON, false);
    }

    @Override
    public void store(Context context) {
        Preferences.setBoolean(context, KEY_CALL_ON, true);
        Preferences.setIntegerPreference(context, KEY_CALL_DAYS, days);
    }

    @Override
    public boolean check(final Context c, final Trigger t) {
        return false;
    }

    @Override
    public Uri getId() {
        return Uri.parse("call" + "://" + days);
    }
}
