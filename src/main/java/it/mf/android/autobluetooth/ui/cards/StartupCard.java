/*
 * Card for a Startup trigger: once the typeface is applied, the stored trigger is cast and given
 * to the layout's CardDayView via setDays.
 */
package it.mf.android.autobluetooth.ui.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norbsoft.typefacehelper.TypefaceHelper;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.Startup;
import it.mf.android.autobluetooth.ui.views.CardDayView;

public class StartupCard extends BaseCard {

    public StartupCard(Context context) {
        super(context, R.layout.card_dashboard_startup);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        try {
            TypefaceHelper.typeface(parent);
        } catch (Exception e) {

        }

        // The card must hold a Startup trigger, or this cast throws ClassCastException.
        Startup startup = (Startup) trigger;

        CardDayView cardView = (CardDayView) parent.findViewById(R.id.cardDayView);
        cardView.setDays(startup);

    }
}
