/*
 * Field-less event that Bus.closeAddTriggerDialog posts; receivers match it by its class alone.
 */
package it.mf.android.autobluetooth.ui.bus;

public class CloseAddTrigger {
}
