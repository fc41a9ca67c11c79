/*
 * Card for a Driving trigger: once the typeface is applied, the stored trigger is cast and passed
 * to the layout's CardDayView via setDays.
 */
package it.mf.android.autobluetooth.ui.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norbsoft.typefacehelper.TypefaceHelper;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.Driving;
import it.mf.android.autobluetooth.ui.views.CardDayView;

public class DrivingCard extends BaseCard {

    public DrivingCard(Context context)  {
        super(context, R.layout.card_dashboard_driving);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        try {
            TypefaceHelper.typeface(parent);
        } catch (Exception e) {

        }

        Context context = getContext();

        // The card must have been given a Driving trigger, or this cast throws ClassCastException.
        Driving driving = (Driving) trigger;

        CardDayView cardView = (CardDayView) parent.findViewById(R.id.cardDayView);
        cardView.setDays(driving);

    }

}
