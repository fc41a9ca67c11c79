/*
 * Card whose one action is a button that posts an AskPermissions event through Bus; the actual
 * prompt is left to whichever registered receiver handles that event.
 */
package it.mf.android.autobluetooth.ui.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norbsoft.typefacehelper.TypefaceHelper;

import it.gmariotti.cardslib.library.internal.Card;
import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.ui.bus.Bus;

/**
 * Extends Card directly, so it carries no trigger and no edit or delete gestures.
 */
public class PermissionsCard extends Card {


    public PermissionsCard(Context context) {
        super(context, R.layout.card_dashboard_ask_permissions);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        // Typeface failures are ignored so the card still renders.
        try {
            TypefaceHelper.typeface(parent);
        } catch (Exception e) {

        }

        Button button = (Button) parent.findViewById(R.id.button_give_permission);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = getContext();
                Bus.askPermissions();
            }
        });

    }
}
