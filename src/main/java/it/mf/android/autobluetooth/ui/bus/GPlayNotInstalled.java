package it.mf.android.autobluetooth.ui.bus;

/**
 * Carries no data; only its type matters to subscribers.
 */
public class GPlayNotInstalled {

    // this object is used in sending a null object on the Event Bus
    // to notify activity GooglePlay is not
    // installed on the device

}
