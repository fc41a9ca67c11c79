/*
 * Card for the Countdown trigger with one run-or-cancel button. The button's look comes from
 * Countdown's stored running flag and expiry. A press either starts a countdown, by setting
 * running, saving an expiry, marking it triggered and installing the timed trigger, or cancels it,
 * by clearing running and removing it from Triggered. Both paths end with Bus.askRefresh, so the
 * UI rebuilds and the state check at the end of this method runs again.
 */
package it.mf.android.autobluetooth.ui.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.norbsoft.typefacehelper.TypefaceHelper;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.Countdown;
import it.mf.android.autobluetooth.data.Triggered;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.utils.ABTLog;
import it.mf.android.autobluetooth.utils.TimedTriggersUtil;

public class CountdownCard extends BaseCard {

    public CountdownCard(Context context) {
        super(context, R.layout.card_dashboard_countdown);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        try {
            TypefaceHelper.typeface(parent);
        } catch (Exception e) {

        }

        Countdown countdown = (Countdown) trigger;

        TextView minutes = (TextView) parent.findViewById(R.id.minutesTextView);
        // Concatenating with an empty string turns the minutes value into text for the TextView.
        minutes.setText(countdown.minutes + "");

        Button button = (Button) parent.findViewById(R.id.button_run_countdown);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                try {
                    Context context = getContext();
                    ActionProcessButton flat = (ActionProcessButton) view;
                    ABTLog.i("IS RUNNING " + Countdown.isRunning(context));

                    // Als je al draaiende was,
                    // en je drukt nogmaals op de knop
                    // wil je een "cancel" aanvraag doen.
                    // setRunning: false
                    // haal de trigger uit [Triggerd]

                    // als je niet draaiende was,
                    // en je drukt op de knop
                    // wil je een "run" aanvraag doen

                    // An expired countdown counts as not running, as the label shows.
                    if (!Countdown.isRunning(context) || Countdown.isExpired(context)) {
                        // Starts from the first stored countdown rather than the card's trigger;
                        // an empty store throws here, and the catch below only prints the stack
                        // trace.
                        Countdown countdown = Countdown.loadAll(context)[0];
                        Countdown.setRunning(context, true);
                        // The expiry is saved as an absolute millisecond time derived from now and
                        // countdown.minutes.
                        Countdown.setExpire(context, TimedTriggersUtil.getMomentFromNow(0, countdown.minutes).getMillis());
                        Triggered.setTriggered(context, countdown);
                        TimedTriggersUtil.installCountdownTrigger(context, countdown.minutes);
                        // ENDLESS mode with progress 1 shows the button as busy at once, before
                        // the refresh redraws the card.
                        flat.setMode(ActionProcessButton.Mode.ENDLESS);
                        flat.setProgress(1);

                    } else {
                        // Cancelling only clears the flag and the Triggered entry; the saved
                        // expiry is left as it was.
                        Countdown.setRunning(context, false);
                        Triggered.removeCountdown(context);
                    }

                    // Posted after either branch so the dashboard redraws with the new state.
                    Bus.askRefresh();

                } catch (Exception x) {
                    x.printStackTrace();
                }
            }
        });

        // Shows the cancel label only while running and not yet expired; an expired run falls back
        // to the run label even if its running flag is still set.
        if (Countdown.isRunning(parent.getContext()) &&
                !Countdown.isExpired(parent.getContext())) {
            ABTLog.i("COUNTDOWN RUNNING");
            ActionProcessButton flat = (ActionProcessButton) button;
            flat.setMode(ActionProcessButton.Mode.ENDLESS);
            flat.setProgress(1);
            flat.setText(R.string.button_cancel_trigger);
        } else {
            button.setText(R.string.button_run_countdown);
        }

    }
}
