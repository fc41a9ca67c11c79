/*
 * Keeps at most one bicycling trigger in preferences: an on flag plus its days value. loadAll
 * rebuilds an array of zero or one element from these keys, store and delete update them, and
 * parceling and clone carry only days. check always returns false and isValid always returns true.
 */
package it.mf.android.autobluetooth.data;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import it.mf.android.autobluetooth.utils.Preferences;

/**
 * Bicycling trigger, optionally only on selected days.
 */
public class Bicycle extends Trigger implements Parcelable {
	
	private static final String KEY_BICYCLING_DAYS = "KEY_BICYCLING_DAYS";
    public static final String KEY_BICYCLING_ON = "KEY_BICYCLING_ON";

    /**
     * Clears the static toDelete and sets currentlyEdited, both held in Trigger, so editing starts
     * from an empty trigger.
     */
    public static void startNew() {
        toDelete = null;
        currentlyEdited = new Bicycle();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public Object clone() {
        Bicycle newBicycle = new Bicycle();
        newBicycle.days = days;
        return newBicycle;
    }

    /**
     * Reads the single int written by writeToParcel; the two must stay in step.
     */
    private Bicycle(Parcel in) {
        days = in.readInt();
    }

    public Bicycle() {
        // public default constructor
    }

	public static Bicycle[] loadAll(final Context context) {
        Bicycle[] bicycles;
        // The on flag decides whether a trigger exists; a missing days value is read as 0.
        if (Preferences.getBoolean(context, KEY_BICYCLING_ON, false)) {
            bicycles = new Bicycle[1];
            bicycles[0] = new Bicycle();
            bicycles[0].days = Preferences.getIntegerPreference(context, KEY_BICYCLING_DAYS, 0);

        } else {
            bicycles = new Bicycle[0];
        }
		return bicycles;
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
	
    public static final Parcelable.Creator<Bicycle> CREATOR = new Parcelable.Creator<Bicycle>() {
    	@Override
    	public Bicycle createFromParcel(final Parcel in) {
            return new Bicycle(in);
        }
    	
    	@Override
    	public Bicycle[] newArray(final int size) {
            return new Bicycle[size];
        }
    };

    @Override
    public void delete(Context context) {
        // Only switches the flag off; the days value is left in preferences and ignored by
        // loadAll.
        Preferences.setBoolean(context, KEY_BICYCLING_ON, false);
    }

    @Override
    public void store(Context context) {
        Preferences.setBoolean(context, KEY_BICYCLING_ON, true);
        Preferences.setIntegerPreference(context, KEY_BICYCLING_DAYS, days);
    }

    /**
     * Narrows the parameter type and then hands off to Trigger.setCurrentlyEdited.
     */
    public static void setCurrentlyEdited(Bicycle timer) {
        Trigger.setCurrentlyEdited(timer);
    }

    @Override
    public boolean check(final Context c, final Trigger t) {
        return false;
    }

    @Override
    public Uri getId() {
        return Uri.parse("bicycle" + "://" + days);
    }
}
