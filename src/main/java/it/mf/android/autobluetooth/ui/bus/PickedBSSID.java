/*
 * Event that Bus.sendBSSID fills with the bssid and ssid strings it receives.
 */
package it.mf.android.autobluetooth.ui.bus;

public class PickedBSSID {

    public String bssid;
    public String ssid;

}
