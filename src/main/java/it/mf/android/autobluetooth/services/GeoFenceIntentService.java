/*
 * Applies the Bluetooth action of each geofence that fired. A fence planned for today turns
 * Bluetooth on or off, depending on its doEnable flag; a fence not planned today is unregistered
 * instead. Any exception ends the handling silently, skipping the remaining fences.
 */
package it.mf.android.autobluetooth.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import it.mf.android.autobluetooth.data.GeoFence;
import it.mf.android.autobluetooth.ui.fragments.common.GeoFenceAddUtility;
import it.mf.android.autobluetooth.ui.fragments.common.GeoFenceRemoveUtility;
import it.mf.android.autobluetooth.utils.BluetoothUtil;

import java.util.List;

public class GeoFenceIntentService extends IntentService {

	public GeoFenceIntentService() {
		this("GEOFENCE Service");
	}

	public GeoFenceIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		try{
			
		GeofencingEvent event = GeofencingEvent.fromIntent(intent); 
		List<Geofence> fences = event.getTriggeringGeofences();

		for (Geofence fence: fences)
		{
            // The request id is the key that maps a system geofence back to its stored rule.
            GeoFence mFence = GeoFenceAddUtility.getFromRequestId(fence.getRequestId());
            if (mFence.isPlannedForToday()) handleFence(mFence);
            else GeoFenceRemoveUtility.removeGeoFence(getBaseContext(), fence);

        }
		
		}
		catch(Exception e){}
	}
	
	
	private void handleFence(GeoFence fence)
	{
		if (fence.doEnable)
        {
            BluetoothUtil.enable(getBaseContext());
        }else{
            BluetoothUtil.disable(getBaseContext());
        }
	}
	

}
