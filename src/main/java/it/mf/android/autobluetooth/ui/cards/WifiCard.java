/*
 * Renders a dashboard card for a WiFi trigger: the title is the SSID, a detail line pairs the
 * connect or disconnect condition with the enable or disable Bluetooth action, and a days view
 * follows.
 */
package it.mf.android.autobluetooth.ui.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbsoft.typefacehelper.TypefaceHelper;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.WiFi;
import it.mf.android.autobluetooth.ui.views.CardDayView;

public class WifiCard extends BaseCard {

    public WifiCard(Context context) {
        super(context, R.layout.card_dashboard_wifi);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        try { TypefaceHelper.typeface(parent); } catch (Exception e) { };

        // The trigger set on this card must be a WiFi, or this cast throws.
        WiFi wifi = (WiFi)trigger;
        Context context = parent.getContext();

        TextView title = (TextView)parent.findViewById(R.id.title);
        title.setText( "Wifi " + wifi.SSID );

        String modeStr;
        if (wifi.whenConnects)
            modeStr = context.getString(R.string.card_when_connects);
		else
			modeStr = context.getString(R.string.card_when_disconnects);

		String s = wifi.doEnable ? context.getString(R.string.card_enable_bt) : context.getString(R.string.card_disable_bt);
		TextView mode = (TextView)parent.findViewById(R.id.connectsdetails);

		// The detail line joins the two chosen strings with a comma: the whenConnects text first,
		// then the doEnable text.
		mode.setText(modeStr+", "+s);

		CardDayView cardView = (CardDayView)parent.findViewById(R.id.cardDayView);
        cardView.setDays(wifi);
    }
}
