/*
 * Dashboard card for the trial offer: it inflates its own layout, applies the typeface helper, and
 * wires the activate button so a press calls Trial.activateTrial with the card's context.
 */
package it.mf.android.autobluetooth.ui.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norbsoft.typefacehelper.TypefaceHelper;

import it.gmariotti.cardslib.library.internal.Card;
import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.billing.Trial;

/**
 * Extends Card directly rather than BaseCard, so it holds no trigger and gets no edit or delete
 * gestures.
 */
public class AdvertiseTrialCard extends Card {


    public AdvertiseTrialCard(Context context) {
        super(context, R.layout.card_dashboard_advertise_trial);
    }

    @Override
    public void setupInnerViewElements(ViewGroup viewGroup, View view) {

        // Any typeface failure is swallowed so the card still shows in the default font.
        try {
            TypefaceHelper.typeface(viewGroup);
        } catch (Exception e) {

        }

        Button trialBut = (Button) viewGroup.findViewById(R.id.activateTrialButton);

        trialBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Trial.activateTrial(getContext());
            }
        });

    }
}
