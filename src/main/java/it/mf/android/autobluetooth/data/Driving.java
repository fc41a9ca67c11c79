/*
 * Keeps at most one driving trigger in preferences as an on flag plus a days value. loadAll
 * returns an array of zero or one element from them, store and delete update them, and parceling
 * and clone carry only days. check always returns false and isValid always returns true.
 */
package it.mf.android.autobluetooth.data;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import it.mf.android.autobluetooth.utils.Preferences;

/**
 * Driving trigger, optionally only on selected days.
 */
public class Driving extends Trigger implements Parcelable {
	
	private static final String KEY_DRIVING_DAYS = "KEY_DRIVING_DAYS";
    public static final String KEY_DRIVING_ON = "KEY_DRIVING_ON";

    /**
     * Resets the static editing state in Trigger, clearing toDelete and making a new Driving the
     * one being edited.
     */
    public static void startNew() {
        toDelete = null;
        currentlyEdited = new Driving();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public Object clone() {
        Driving newDriving = new Driving();
        newDriving.days = days;
        return newDriving;
    }

    /**
     * Must read exactly what writeToParcel writes, which is one int.
     */
    private Driving(Parcel in) {
        days = in.readInt();
    }

    public Driving() {
        // public default constructor
    }

	public static Driving[] loadAll(final Context context) {
        Driving[] drivings;
        // The flag decides whether the array has one element; a missing days value becomes 0.
        if (Preferences.getBoolean(context, KEY_DRIVING_ON, false)) {
            drivings = new Driving[1];
            drivings[0] = new Driving();
            drivings[0].days = Preferences.getIntegerPreference(context, KEY_DRIVING_DAYS, 0);
        } else {
            drivings = new Driving[0];
        }
		return drivings;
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
	
    public static final Parcelable.Creator<Driving> CREATOR = new Parcelable.Creator<Driving>() {
    	@Override
    	public Driving createFromParcel(final Parcel in) {
            return new Driving(in);
        }
    	
    	@Override
    	public Driving[] newArray(final int size) {
            return new Driving[size];
        }
    };

    @Override
    public void delete(Context context) {
        // Turns off only the flag; days stays stored and is ignored until store is called again.
        Preferences.setBoolean(context, KEY_DRIVING_ON, false);
    }

    @Override
    public void store(Context context) {
        Preferences.setBoolean(context, KEY_DRIVING_ON, true);
        Preferences.setIntegerPreference(context, KEY_DRIVING_DAYS, days);
    }

    /**
     * Narrows the parameter type and then hands off to Trigger.setCurrentlyEdited.
     */
    public static void setCurrentlyEdited(final Driving timer) {
        Trigger.setCurrentlyEdited(timer);
    }

    @Override
    public boolean check(final Context c, final Trigger t) {
        return false;
    }

    @Override
    public Uri getId() {
        return Uri.parse("driving" + "://" + days);
    }
}
