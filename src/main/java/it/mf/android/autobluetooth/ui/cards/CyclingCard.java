/*
 * Card for a Bicycle trigger: after applying the typeface, it casts the stored trigger and hands
 * it to the layout's CardDayView through setDays.
 */
package it.mf.android.autobluetooth.ui.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norbsoft.typefacehelper.TypefaceHelper;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.Bicycle;
import it.mf.android.autobluetooth.ui.views.CardDayView;

public class CyclingCard extends BaseCard {

    public CyclingCard(Context context)  {
        super(context, R.layout.card_dashboard_biking);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        try {
            TypefaceHelper.typeface(parent);
        } catch (Exception e) {

        }

        Context context = getContext();

        // A trigger of any other subtype makes this cast throw ClassCastException.
        Bicycle cycle = (Bicycle) trigger;

        CardDayView cardView = (CardDayView) parent.findViewById(R.id.cardDayView);
        cardView.setDays(cycle);

    }
}
