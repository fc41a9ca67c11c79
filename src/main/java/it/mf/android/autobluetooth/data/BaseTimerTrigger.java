/*
 * Base for triggers defined by a start and a stop time of day, where -1 in each field means "not
 * set yet". isNew checks that all four fields are still unset, and isValid requires all four to be
 * set and the stop not to come before the start. The storage and check methods do nothing at this
 * level.
 */
package it.mf.android.autobluetooth.data;

import android.content.Context;
import android.net.Uri;

/**
 * Base class for timer triggers, holding a start and a stop time.
 */
abstract public class BaseTimerTrigger extends Trigger {

    protected final static int SECOND = 1000;
    protected final static int MINUTE = 60 * SECOND;

    /**
     * -1 is the "unset" marker that both isNew and isValid rely on.
     */
    public int start_hours = -1;
    public int start_minutes = -1;
    public int stop_hours = -1;
    public int stop_minutes = -1;

    public boolean isNew() {
        return start_hours == -1 &&
                start_minutes == -1 &&
                stop_hours == -1 &&
                stop_minutes == -1;
    }

    /**
     * Checks if this trigger is valid, i.e. has expected values for all fields
     */
    @Override
    public boolean isValid() {
        return start_hours > -1 &&
                start_minutes > -1 &&
                stop_hours > -1 &&
                stop_minutes > -1 &&
                !areTimeSwapped();
    }

    @Override
    public void delete(Context context) {
    }

    @Override
    public void store(Context context) {
    }

    @Override
    public boolean check(Context c, Trigger trigger) {
        return false;
    }

    @Override
    public Uri getId() {
        // The id is built from days and all four times, so two triggers with equal values get the
        // same id.
        return Uri.parse("BASE_" + days + "_" + start_hours + ":" + start_minutes + "_" + stop_hours + ":" + stop_minutes);
    }

    /**
     * Compares minutes since midnight and reports false while any field is unset. For 20:00 to
     * 08:00, start = 1200 and stop = 480, so the result is true; 08:00 to 08:00 gives 480 and 480,
     * which is not swapped.
     */
    public boolean areTimeSwapped() {
        boolean swapped = false;
        if (start_hours > -1 && start_minutes > -1 && stop_hours > -1 && stop_minutes > -1) {
            long start = start_hours * 60 + start_minutes;
            long stop = stop_hours * 60 + stop_minutes;
            if (stop < start) { // while we accept 8-8, we reject 20-8
                swapped = true;
            }
        }
        return swapped;
    }
}
