package it.mf.android.autobluetooth.ui.bus;

/**
 * Carries no data; only its type matters to subscribers.
 */
public class PurchasePRO {
    // null object - just informs the bus to
    // navigate to a PRO purchase request screen
}
