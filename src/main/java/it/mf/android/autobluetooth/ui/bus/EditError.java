/*
 * Event that Bus.sendError posts, carrying the int it was given in resId.
 */
package it.mf.android.autobluetooth.ui.bus;

public class EditError {

    public int resId;

}
