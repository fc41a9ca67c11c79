/*
 * Event that Bus.sendEdit posts, for example from a card tap, with the tapped Trigger.
 */
package it.mf.android.autobluetooth.ui.bus;

import it.mf.android.autobluetooth.data.Trigger;

public class EditTrigger {

    public Trigger trigger;

}
