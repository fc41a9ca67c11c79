/*
 * Card for a Call trigger: after applying the typeface, it casts the stored trigger and gives it
 * to the layout's CardDayView through setDays.
 */
package it.mf.android.autobluetooth.ui.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norbsoft.typefacehelper.TypefaceHelper;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.Call;
import it.mf.android.autobluetooth.ui.views.CardDayView;

public class IncomingCallCard extends BaseCard {

    public IncomingCallCard(Context context) {
        super(context, R.layout.card_dashboard_incoming_call);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        try {
            TypefaceHelper.typeface(parent);
        } catch (Exception e) {

        }

        // Any other Trigger subtype makes this cast throw ClassCastException.
        Call call = (Call) trigger;

        CardDayView cardView = (CardDayView) parent.findViewById(R.id.cardDayView);
        cardView.setDays(call);

    }

}
