/*
 * Event from Bus.sendEditCompleteness; isComplete stays false until the sender sets it.
 */
package it.mf.android.autobluetooth.ui.bus;

public class EditComplete {

    public boolean isComplete = false;

}
