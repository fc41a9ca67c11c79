/*
 * Event from Bus.sendPickerChoice, carrying a latitude and longitude pair as doubles.
 */
package it.mf.android.autobluetooth.ui.bus;

public class PickerChoice {

    public double latitude;
    public double longitude;

}
