package it.mf.android.autobluetooth.ui.bus;

/**
 * Carries no data; only its type matters to subscribers.
 */
public class ShowAddButton {
    // null object - just shows the add button
}
