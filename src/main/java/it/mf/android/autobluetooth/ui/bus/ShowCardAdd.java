/*
 * Event that Bus.showTriggerEdit posts, carrying the int type it received.
 */
package it.mf.android.autobluetooth.ui.bus;

public class ShowCardAdd {
    public int type;

}
