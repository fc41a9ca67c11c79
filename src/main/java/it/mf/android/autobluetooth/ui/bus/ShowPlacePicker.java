package it.mf.android.autobluetooth.ui.bus;

/**
 * Carries no data; only its type matters to subscribers.
 */
public class ShowPlacePicker {

    // just a [null object] used by this activity's event bus to
    // instruct the right fragment to trigger a {@see PlacePicker} intent

}
