/*
 * Maps telephony call-state callbacks onto the Triggered store for the first configured
 * incoming-call rule and the first outgoing-call rule. On each callback both rule lists are
 * reloaded. Ringing marks the incoming rule as triggered, off-hook marks the outgoing rule, and
 * idle removes both. A rule is touched only if it exists and isPlannedForToday() holds. Any
 * exception raised while loading or updating is caught and reported through ABTLog.notifyException
 * instead of escaping the callback.
 */
package it.mf.android.autobluetooth.receivers;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import it.mf.android.autobluetooth.data.Call;
import it.mf.android.autobluetooth.data.OutgoingCall;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.utils.ABTLog;

/**
 * Phone state listener is in charge of setting Triggered state depending on incoming or outgoing call
 *
 *
 */
public class ABTPhoneStateListener extends PhoneStateListener {

    /**
     * Passed unchanged to every load and Triggered call in onCallStateChanged; the no-argument
     * constructor leaves it null.
     */
    protected Context context;

    public ABTPhoneStateListener(Context con) {
        context = con;
    }

    public ABTPhoneStateListener() {

    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        try {
            // Both lists are reloaded on every callback, so edits to the rules take effect on the
            // next state change without registering the listener again.
            Call [] calls = Call.loadAll(context);
            OutgoingCall [] ocalls = OutgoingCall.loadAll(context);
            ABTLog.i("PHONE STATE:"+state);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (calls.length > 0 && calls[0].isPlannedForToday()) {
                        Triggered.removeTriggered(context, calls[0]);
                    }
                    if (ocalls.length > 0 && ocalls[0].isPlannedForToday()) {
                        Triggered.removeTriggered(context, ocalls[0]);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (calls.length > 0 && calls[0].isPlannedForToday()) {
                        Triggered.setTriggered(context, calls[0]);
                    }
                    break;
                // OFFHOOK is reported whenever a call is active, so this branch runs for answered
                // incoming calls as well as for dialled ones.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (ocalls.length > 0 && ocalls[0].isPlannedForToday()) {
                        Triggered.setTriggered(context, ocalls[0]);
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            ABTLog.notifyException("Error in ABTPhoneStateListener:onCallStateChanged", e);
        }
    }
}
