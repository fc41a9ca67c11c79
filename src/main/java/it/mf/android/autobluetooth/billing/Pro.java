/*
 * Decides whether paid features are unlocked and removes paid trigger kinds when they are not.
 * isPro combines the Play purchase, coupon and trial checks and logs each result.
 * cleanUpTriggersForNonPro calls isPro and, when it returns false, loads and deletes every saved
 * trigger of nine kinds.
 */
package it.mf.android.autobluetooth.billing;

import android.content.Context;

import it.mf.android.autobluetooth.data.BatteryCharge;
import it.mf.android.autobluetooth.data.Bicycle;
import it.mf.android.autobluetooth.data.Call;
import it.mf.android.autobluetooth.data.Countdown;
import it.mf.android.autobluetooth.data.Driving;
import it.mf.android.autobluetooth.data.GeoFence;
import it.mf.android.autobluetooth.data.OutgoingCall;
import it.mf.android.autobluetooth.data.Running;
import it.mf.android.autobluetooth.data.Startup;
import it.mf.android.autobluetooth.utils.ABTLog;

public class Pro {

    public static boolean isPro(Context ctx) {
        boolean googlePlayPurchased = GooglePlayPurchase.hasPurchased(ctx);
        boolean couponPurchased = CouponPurchase.hasPurchased(ctx);
        boolean trialActivated = Trial.shallAllowProByTrial(ctx);

        ABTLog.i("Purchased - Google Play: " + googlePlayPurchased + " Coupon: " + couponPurchased
                + " Trial: " + trialActivated);

        // All three values are computed before the OR so the log line always shows each source.
        // Any one of them unlocks: an expired trial with a coupon still yields true.
        return googlePlayPurchased || couponPurchased || trialActivated;
    }

    public static void cleanUpTriggersForNonPro(Context ctx) {
        // Pro users are left untouched. For others, this method does not bring deleted triggers
        // back if pro is gained later.
        if (!isPro(ctx)) {
            // Each kind is first loaded into an array and then deleted from that array. An empty
            // array just skips its loop.
            BatteryCharge[] triggersBC = BatteryCharge.loadAll(ctx);
            for (BatteryCharge bc : triggersBC) {
                bc.delete(ctx);
            }
            Call[] triggersC = Call.loadAll(ctx);
            for (Call c : triggersC) {
                c.delete(ctx);
            }
            OutgoingCall[] triggersOutgoing = OutgoingCall.loadAll(ctx);
            for (OutgoingCall c : triggersOutgoing) {
                c.delete(ctx);
            }
            GeoFence[] triggersGeofence = GeoFence.loadAll(ctx);
            for (GeoFence g : triggersGeofence) {
                g.delete(ctx);
            }
            Driving[] triggersDriving = Driving.loadAll(ctx);
            for (Driving d : triggersDriving) {
                d.delete(ctx);
            }
            Countdown[] countdowns = Countdown.loadAll(ctx);
            for (Countdown c : countdowns) {
                c.delete(ctx);
            }
            Bicycle[] triggersBicycle = Bicycle.loadAll(ctx);
            for (Bicycle b : triggersBicycle) {
                b.delete(ctx);
            }
            Running[] triggersRunning = Running.loadAll(ctx);
            for (Running r : triggersRunning) {
                r.delete(ctx);
            }
            // Last kind handled. A new paid trigger kind needs its own load-and-delete block here,
            // or it stays after a downgrade.
            Startup[] triggersStartup = Startup.loadAll(ctx);
            for (Startup s : triggersStartup) {
                s.delete(ctx);
            }
        }
    }
}
