/*
 * Card with no trigger: it inflates the empty dashboard layout and only applies the typeface,
 * ignoring any helper failure.
 */
package it.mf.android.autobluetooth.ui.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norbsoft.typefacehelper.TypefaceHelper;

import it.gmariotti.cardslib.library.internal.Card;
import it.mf.android.autobluetooth.R;

/**
 * Extends Card, not BaseCard, so no edit or delete handling is attached.
 */
public class DirectionsCard extends Card {

    public DirectionsCard(Context context) {
        super(context, R.layout.card_dashboard_empty);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        try {
            TypefaceHelper.typeface(parent);
        } catch (Exception e) {

        }

    }

}
