/*
 * Keeps at most one countdown trigger in preferences, identified by its minutes value. The running
 * state and the expiry moment are stored separately, under their own keys. A stored minutes value
 * of -1 means there is no countdown, so loadAll returns an empty array, and delete writes that -1.
 * isExpired compares the stored expiry against TimeUtil.now(). Parceling and clone carry only
 * minutes.
 */
package it.mf.android.autobluetooth.data;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import it.mf.android.autobluetooth.utils.Preferences;
import it.mf.android.autobluetooth.utils.TimeUtil;

/**
 * Countdown trigger lasting a number of minutes, expiring when they have elapsed.
 */
public class Countdown extends Trigger implements Parcelable {

	private static final String KEY_COUNTDOWN_MINUTES = "KEY_COUNTDOWN_MINUTES";
    private static final String KEY_COUNTDOWN_EXPIRE = "KEY_COUNTDOWN_EXPIRES";
    public static final String KEY_COUNTDOWN_ON = "KEY_COUNTDOWN_ON";

    /**
     * Clears the static toDelete and starts editing a fresh countdown through Trigger's
     * currentlyEdited.
     */
    public static void startNew() {
        toDelete = null;
        currentlyEdited = new Countdown();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public Object clone() {
        Countdown newCountdown = new Countdown();
        newCountdown.minutes = minutes;
        return newCountdown;
    }

    private Countdown(Parcel in) {
        minutes = in.readInt();
    }

    public Countdown() {
        // public default constructor
    }

	/**
	 * The only field copied by clone and the parcel; an inherited days value is not carried.
	 */
	public int minutes;

	public static Countdown[] loadAll(final Context context) {
        Countdown[] countdowns;
        // Existence is decided by minutes not being -1, so storing minutes of -1 would look the
        // same as having no countdown.
        if (Preferences.getIntegerPreference(context, KEY_COUNTDOWN_MINUTES, -1) != -1) {
            countdowns = new Countdown[1];
            countdowns[0] = new Countdown();
            countdowns[0].minutes = Preferences.getIntegerPreference(context, KEY_COUNTDOWN_MINUTES, 0);

        } else {
            countdowns = new Countdown[0];
        }
		return countdowns;
	}
	
	// Parcelable	
    @Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(minutes);
    }
	
    public static final Parcelable.Creator<Countdown> CREATOR = new Parcelable.Creator<Countdown>() {
    	@Override
    	public Countdown createFromParcel(final Parcel in) {
            return new Countdown(in);
        }
    	
    	@Override
    	public Countdown[] newArray(final int size) {
            return new Countdown[size];
        }
    };

    @Override
    public void delete(Context context) {
        // Writes the -1 marker that loadAll treats as "no countdown".
        Preferences.setIntegerPreference(context, KEY_COUNTDOWN_MINUTES, -1);
    }

    @Override
    public void store(Context context) {
        Preferences.setIntegerPreference(context, KEY_COUNTDOWN_MINUTES, minutes);
    }

    public static void setCurrentlyEdited(final Countdown countdown) {
        Trigger.setCurrentlyEdited(countdown);
    }

    @Override
    public boolean check(final Context c, final Trigger t) {
        return false;
    }

    @Override
    public Uri getId() {
        return Uri.parse("countdown" + "://" + minutes);
    }

    /**
     * Separate from existence: a stored countdown may be stored but not running.
     */
    public static boolean isRunning(final Context context) {
        return Preferences.getBoolean(context, KEY_COUNTDOWN_ON, false);
    }

    public static void setRunning(final Context context, final boolean value) {
        Preferences.setBoolean(context, KEY_COUNTDOWN_ON, value);
    }

    public static void setExpire(final Context context, final long value) {
        // Stored as decimal text and read back by Long.parseLong in isExpired; the value must use
        // the same units as TimeUtil.now().
        Preferences.setString(context, KEY_COUNTDOWN_EXPIRE, ""+value);
    }

    public static boolean isExpired(final Context context) {
        final long now = TimeUtil.now();
        // With no expiry stored, "0" is used, so the countdown counts as expired.
        final String endStr = Preferences.getString(context, KEY_COUNTDOWN_EXPIRE, "0");
        final long end = Long.parseLong(endStr);
        // An end equal to now is not yet expired; it becomes expired only once now is past it.
        return end < now;
    }

    @Override
    public boolean isPlannedForToday() {
        // Always true, whatever the days value holds.
        return true;
    }
}
