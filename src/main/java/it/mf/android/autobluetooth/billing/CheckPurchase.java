/*
 * Wraps the billing binder when the connection comes up, then asks it, at API version 3, for the
 * in-app items this package owns. When the answer lists Constants.BILLING_ITEM_ID, it records the
 * purchase through GooglePlayPurchase. A disconnect only drops the wrapped service.
 */
package it.mf.android.autobluetooth.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import it.mf.android.autobluetooth.Constants;
import it.mf.android.autobluetooth.utils.ABTLog;

import java.util.ArrayList;

/**
 * Billing connection bound at start: once connected it asks for the owned in-app items and records
 * the PRO purchase when the PRO item is among them.
 */
public class CheckPurchase implements ServiceConnection {
    Activity act;
    IInAppBillingService mService;

    public CheckPurchase(Activity a) {
        act = a;
    }

    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = IInAppBillingService.Stub.asInterface(service);
        try {
            Bundle ownedItems = mService.getPurchases(3, act.getPackageName(), "inapp", null);
            // Only a zero response code is read; any other code leaves the stored purchase state
            // as it was, because this path never records false.
            if (ownedItems.getInt("RESPONSE_CODE") == 0) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                // A missing item list counts the same as a list without the PRO item.
                if (ownedSkus != null && ownedSkus.contains(Constants.BILLING_ITEM_ID)) {
                    GooglePlayPurchase.setPurchased(act, true);
                }
            }
        } catch (Exception e) {
            // Any failure is caught here and only logged, so the activity keeps running. This
            // includes a remote error and a null bundle, which would fail at getInt.
            ABTLog.notifyException("CheckPurchase:onServiceConnected", e);
        }
    }
}
