/*
 * Keeps at most one battery-charge trigger in preferences: an on flag plus its days value. loadAll
 * turns that state into an array of zero or one element, store and delete write it, and parceling
 * and clone carry only days. check always returns false and isValid always returns true.
 */
package it.mf.android.autobluetooth.data;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import it.mf.android.autobluetooth.utils.Preferences;

/**
 * Battery charge trigger, optionally only on selected days.
 */
public class BatteryCharge extends Trigger implements Parcelable {

	private static final String KEY_BATTERY_CHARGE_DAYS = "KEY_BATTERY_CHARGE_DAYS";
    public static final String KEY_BATTERY_CHARGE_ON = "KEY_BATTERY_CHARGE_ON";

    /**
     * Resets the editing state that Trigger holds in static fields and begins editing a fresh
     * trigger.
     */
    public static void startNew() {
        toDelete = null;
        currentlyEdited = new BatteryCharge();
    }

    @Override
    public Object clone() {
        BatteryCharge newBatteryCharge = new BatteryCharge();
        newBatteryCharge.days = days;
        return newBatteryCharge;
    }

    /**
     * Reads the single int that writeToParcel writes; both sides must keep the same fields in the
     * same order.
     */
    private BatteryCharge(Parcel in) {
        days = in.readInt();
    }

    public BatteryCharge() {
        // public default constructor
    }

	public static BatteryCharge[] loadAll(final Context context) {
        BatteryCharge[] charges;
        // The flag alone decides whether a trigger exists; if it is on but no days value is
        // stored, days becomes 0.
        if (Preferences.getBoolean(context, KEY_BATTERY_CHARGE_ON, false)) {
            charges = new BatteryCharge[1];
            charges[0] = new BatteryCharge();
            charges[0].days = Preferences.getIntegerPreference(context, KEY_BATTERY_CHARGE_DAYS, 0);
        } else {
            charges = new BatteryCharge[0];
        }
		return charges;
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
	
    public static final Parcelable.Creator<BatteryCharge> CREATOR = new Parcelable.Creator<BatteryCharge>() {
    	@Override
    	public BatteryCharge createFromParcel(final Parcel in) {
            return new BatteryCharge(in);
        }
    	
    	@Override
    	public BatteryCharge[] newArray(final int size) {
            return new BatteryCharge[size];
        }
    };

    @Override
    public void delete(Context context) {
        // Clears only the flag; the stored days value stays but is ignored until store turns the
        // flag on again.
        Preferences.setBoolean(context, KEY_BATTERY_CHARGE_ON, false);
    }

    @Override
    public void store(Context context) {
        Preferences.setBoolean(context, KEY_BATTERY_CHARGE_ON, true);
        Preferences.setIntegerPreference(context, KEY_BATTERY_CHARGE_DAYS, days);
    }

    @Override
    public boolean check(final Context c, final Trigger t) {
        return false;
    }

    @Override
    public Uri getId() {
        return Uri.parse("BATTERY" + "://" + days);
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
