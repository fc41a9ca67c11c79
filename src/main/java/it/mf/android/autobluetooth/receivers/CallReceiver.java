/*
 * Handles phone-state broadcasts by reading the EXTRA_STATE string and updating Triggered for the
 * first incoming-call rule and the first outgoing-call rule. RINGING sets the incoming rule,
 * OFFHOOK sets the outgoing rule, and IDLE removes both. Each rule is updated only when it exists
 * and is planned for today. Intents without the extra are logged and ignored.
 */
package it.mf.android.autobluetooth.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import it.mf.android.autobluetooth.data.Call;
import it.mf.android.autobluetooth.data.OutgoingCall;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.utils.ABTLog;

/**
 * Broadcast receiver invoked to react to call state changes.
 *
 *
 */
public class CallReceiver extends BroadcastReceiver
{
    protected static boolean setup = false;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.hasExtra(TelephonyManager.EXTRA_STATE))
        {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            ABTLog.i("Phone state: "+state);

            // Rules are reloaded on each broadcast, and only index 0 of each list is consulted; an
            // empty list leaves that side untouched.
            Call [] calls = Call.loadAll(context);
            OutgoingCall [] ocalls = OutgoingCall.loadAll(context);

            // IDLE clears both sides because the state string does not say which kind of call just
            // ended.
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                if (calls.length > 0 && calls[0].isPlannedForToday()) {
                    Triggered.removeTriggered(context, calls[0]);
                }
                if (ocalls.length > 0 && ocalls[0].isPlannedForToday()) {
                    Triggered.removeTriggered(context, ocalls[0]);
                }
            }

            else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                if (calls.length > 0 && calls[0].isPlannedForToday()) {
                    Triggered.setTriggered(context, calls[0]);
                }
            }

            else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                if (ocalls.length > 0 && ocalls[0].isPlannedForToday()) {
                    Triggered.setTriggered(context, ocalls[0]);
                }
            }
        }
        else
        {
            ABTLog.i("Call state change received but no EXTRA has been set");
        }
    }
}
