/*
 * Event from Bus.sendIsModifyingOrNew; isModifying is false unless the sender sets true.
 */
package it.mf.android.autobluetooth.ui.bus;

public class IsModifyingOrNew {

    public boolean isModifying = false;

}
