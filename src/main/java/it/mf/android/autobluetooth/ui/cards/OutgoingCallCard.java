/*
 * Card for an OutgoingCall trigger: once the typeface is applied, the stored trigger is cast and
 * passed to the layout's CardDayView via setDays.
 */
package it.mf.android.autobluetooth.ui.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norbsoft.typefacehelper.TypefaceHelper;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.OutgoingCall;
import it.mf.android.autobluetooth.ui.views.CardDayView;

public class OutgoingCallCard extends BaseCard {

    public OutgoingCallCard(Context context)  {
        super(context, R.layout.card_dashboard_outgoing_call);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        try {
            TypefaceHelper.typeface(parent);
        } catch (Exception e) {

        }

        // Throws ClassCastException if this card holds a trigger of another subtype.
        OutgoingCall call = (OutgoingCall) trigger;

        CardDayView cardView = (CardDayView) parent.findViewById(R.id.cardDayView);
        cardView.setDays(call);

    }

}
