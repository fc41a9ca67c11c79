/*
 * Renders a dashboard card for a Timer trigger, filling the card_dashboard_timer layout with a
 * start–stop title, a mode line and the selected days, all read from the trigger that setTrigger
 * stored on the card before display.
 */
package it.mf.android.autobluetooth.ui.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbsoft.typefacehelper.TypefaceHelper;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.Timer;
import it.mf.android.autobluetooth.ui.utils.Formatters;
import it.mf.android.autobluetooth.ui.views.CardDayView;

public class TimerCard extends BaseCard {

	public TimerCard(Context context) {
		super(context, R.layout.card_dashboard_timer);
	}
	
	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
        // Fonts are applied on a best-effort basis: any exception is swallowed, so the card still
        // renders with default fonts.
        try { TypefaceHelper.typeface(parent); } catch (Exception e) { };

        // The trigger must be a Timer, or this cast throws.
        Timer timer = (Timer)trigger;
		Context context = parent.getContext();
        
        TextView title = (TextView)parent.findViewById(R.id.title);
        title.setText( "Timer " + Formatters.getTime(timer.start_hours, timer.start_minutes) + " - " + Formatters.getTime(timer.stop_hours, timer.stop_minutes));

        TextView mode = (TextView)parent.findViewById(R.id.mode_textView);
        String modeStr = context.getString(R.string.card_mode);

        // Only the exact string NORMAL selects the normal label. Any other mode value shows the
        // sampling label, and mode must be non-null.
        modeStr += timer.mode.equals("NORMAL") ? context.getString(R.string.radio_mode_normal) : context.getString(R.string.radio_mode_sampling);
        mode.setText(modeStr);

        CardDayView cardView = (CardDayView)parent.findViewById(R.id.cardDayView);
        cardView.setDays(timer);
	}

}
