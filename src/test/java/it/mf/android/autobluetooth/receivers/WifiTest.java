/*
 * Picks a network in the Wi-Fi editor from the scan list and checks the stored trigger: its BSSID
 * and the connect and enable choices. It then drives connectivity broadcasts with the
 * WifiManager's connection info set to match. A connect adds the connect trigger's id and turns
 * Bluetooth on. A disconnect, after the connection info is cleared, empties the list and turns
 * Bluetooth off.
 */
package it.mf.android.autobluetooth.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import it.mf.android.autobluetooth.AppRunner;
import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.data.WiFi;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.ui.bus.CreateNew;
import it.mf.android.autobluetooth.ui.views.EditWifiView_;
import it.mf.android.autobluetooth.utils.Preferences;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** A Wi-Fi network picked in the editor switches Bluetooth when it connects or disconnects. */
@RunWith(RobolectricTestRunner.class)
public class WifiTest extends AppRunner {

    /**
     * The same BSSID is given to the scan result, the stored triggers and the connection info, so
     * they all refer to one network.
     */
    private static final String BSSID = "00:11:22:33:44:55";

    @Test
    public void editorStoresTheNetworkPickedFromTheScanList() {
        Preferences.setBoolean(app(), "preferences_warning_shown", true);
        launch();
        Bus.sendCreateNew(CreateNew.TYPE_WIFI);
        settle();
        Dialog editor = dialog();
        EditWifiView_ view = find(editor.getWindow().getDecorView(), EditWifiView_.class);

        // With no scan results, the picker shows dialog_no_wifi_message. It is dismissed before
        // one result is added.
        click(view.wifiPickerButton);
        assertEquals(app().getString(R.string.dialog_no_wifi_message),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().dismiss();

        ScanResult result = new ScanResult();
        result.SSID = "office";
        result.BSSID = BSSID;
        shadowOf(wifiManager()).setScanResults(Collections.singletonList(result));
        click(view.wifiPickerButton);
        AlertDialog picker = (AlertDialog) dialog();
        // Item 0 is the single scan result, "office".
        shadowOf(picker).clickOnItem(0);
        settle();
        assertEquals("office", view.wifiNetworkNameTextView.getText().toString());

        // These two radio choices are stored as whenConnects false and doEnable false.
        view.exitRadioItem.setChecked(true);
        view.disableBTRadioItem.setChecked(true);
        click(editor.findViewById(R.id.setButton));

        WiFi[] stored = WiFi.loadAll(app());
        assertEquals(1, stored.length);
        assertEquals(BSSID, stored[0].BSSID);
        assertFalse(stored[0].whenConnects);
        assertFalse(stored[0].doEnable);
    }

    @Test
    public void connectingToTheNetworkTurnsBluetoothOnAndDisconnectingRemovesIt() {
        WiFi on = everyDay(new WiFi());
        on.SSID = "office";
        on.BSSID = BSSID;
        on.store(app());
        // A second trigger on the same network is set to act on disconnect, and doEnable false
        // turns Bluetooth off.
        WiFi off = everyDay(new WiFi());
        off.SSID = "office";
        off.BSSID = BSSID;
        off.whenConnects = false;
        off.doEnable = false;
        off.store(app());

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(BSSID);
        shadowOf(wifiManager()).setConnectionInfo(info);
        broadcast(networkChange(NetworkInfo.State.CONNECTED));
        assertTrue(bluetoothOn());
        assertTrue(Triggered.hasId(app(), on.getId()));

        // An empty WifiInfo clears the BSSID before the disconnect broadcast.
        shadowOf(wifiManager()).setConnectionInfo(ShadowWifiInfo.newInstance());
        broadcast(networkChange(NetworkInfo.State.DISCONNECTED));
        assertFalse(Triggered.hasTriggers(app()));
        assertFalse(bluetoothOn());
    }

    private static WifiManager wifiManager() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    private static Intent networkChange(NetworkInfo.State state) {
        // Builds a NetworkInfo whose detailed state matches the given state. Type 1 is
        // ConnectivityManager.TYPE_WIFI, with subtype 0, and it is marked available. The
        // NetworkInfo is then wrapped in a NETWORK_STATE_CHANGED_ACTION intent.
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        NetworkInfo info = ShadowNetworkInfo.newInstance(detailed, 1, 0, true, state);
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
    }
}
