/*
 * Shows a dialog listing the SSIDs from the device's latest Wi-Fi scan; picking one posts its
 * BSSID and SSID on the Bus. An empty scan list yields a close-only notice instead. A
 * SecurityException while reading results yields a location-permission notice instead.
 */
package it.mf.android.autobluetooth.ui.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.WiFi;
import it.mf.android.autobluetooth.ui.bus.Bus;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"NewApi", "ValidFragment"})
public class WifiPickerFragment extends DialogFragment { 

    public WifiPickerFragment() {
    	
    }
	
	@SuppressLint("ParserError")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final FragmentActivity c = getActivity();
		WifiManager man = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		
		// Both lists are filled in step, so index i in networkNames and in filteredResults refers
		// to the same scan result, and the click handler depends on this. Results are not
		// deduplicated, so an SSID seen from several access points appears once per result.
		final ArrayList<String> networkNames = new ArrayList<String>();
		final ArrayList<ScanResult> filteredResults = new ArrayList<ScanResult>();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.ABTDialog);

		try {
			// With no WifiManager or null scan results, the lists stay empty and the no-Wi-Fi
			// notice is shown.
			if (man != null) {
				List<ScanResult> scanResult = man.getScanResults();
				if (scanResult != null) {
					ScanResult[] results = scanResult.toArray(new ScanResult[0]);
					for (int i=0; i<results.length; i++) {
						networkNames.add(results[i].SSID);
						filteredResults.add(results[i]);
					}
				}
			}
			
			String[] filteredList = networkNames.toArray(new String[0]);
			
			if (filteredList.length == 0) {
				builder.setTitle(R.string.dialog_no_wifi_title)
				.setMessage(R.string.dialog_no_wifi_message)
				.setPositiveButton(R.string.button_close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				});
			} else {
				builder.setTitle(R.string.choose_wifi_title)
				.setItems(filteredList, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int which) {
				        	   // which is the position tapped in filteredList, and it maps to the
				        	   // same index in filteredResults.
				        	   ScanResult network = filteredResults.toArray(new ScanResult[0])[which];
				        	   
				        	   Bus.sendBSSID(network.BSSID, network.SSID);
				           }
				    });
			}
		} catch (SecurityException e) {
			builder.setTitle(R.string.dialog_no_location_permission_title)
			.setMessage(R.string.dialog_no_location_permission_message)
			.setPositiveButton(R.string.button_close, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			});
		}

		return builder.create();
	}
    
    // Returns true when a stored WiFi trigger matches both ssid and bssid exactly, and false when
    // none do or nothing is stored.
    protected boolean isPresent(String ssid, String bssid) {
    	WiFi[] wifis = WiFi.loadAll(getActivity());
		boolean retValue = false;
		for (WiFi wifi : wifis) {
			if (wifi.SSID.equals(ssid) && wifi.BSSID.equals(bssid)) {
				retValue = true;
				break;
			}
		}
		return retValue;
    }
    
}
