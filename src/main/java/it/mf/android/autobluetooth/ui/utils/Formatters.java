/*
 * Formats an hour and minute as a two-digit clock string, printing -- for either part given as -1;
 * for example, (9, 5) gives 09:05 and (-1, 30) gives --:30.
 */
package it.mf.android.autobluetooth.ui.utils;

public class Formatters {

	// --------------------------------------------------------------------------
	// date

	public static String getTime(int hour, int minutes) {
		String time = "";
		if (hour == -1) {
			time += "--";
		}
		else {
			time += (hour < 10 ? ("0" + hour) : hour);
		}
		time += ":";
		if (minutes == -1) {
			time += "--";
		}
		else {
			time += (minutes < 10 ? ("0" + minutes) : minutes);
		}
		return time;
	}
}
