package it.mf.android.autobluetooth.ui.bus;

/**
 * Carries no data; only its type matters to subscribers.
 */
public class SaveTrigger {

    // null place holder - saves a trigger
    // basing on ui card values

}
