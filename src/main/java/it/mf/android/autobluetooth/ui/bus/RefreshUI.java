package it.mf.android.autobluetooth.ui.bus;

/**
 * Carries no data; only its type matters to subscribers.
 */
public class RefreshUI {
    // null object - just refreshes UI
}
