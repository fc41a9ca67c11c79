package it.mf.android.autobluetooth.ui.bus;

/**
 * Carries no data; posting an instance asks a subscriber to prompt for permissions.
 */
public class AskPermissions {

    // this class is used to summon a null (no data) event that says
    // "The user wants to grant permission to this app, please prompt"

}
