/*
 * Card for an NFC trigger. Its title shows the active window as start and stop times, each
 * formatted by Formatters.getTime from hours and minutes, and the day view receives the trigger.
 */
package it.mf.android.autobluetooth.ui.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbsoft.typefacehelper.TypefaceHelper;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.NFC;
import it.mf.android.autobluetooth.ui.utils.Formatters;
import it.mf.android.autobluetooth.ui.views.CardDayView;

/**
 * Relies on BaseCard for tap-to-edit and swipe or long press to delete.
 */
public class NFCCard extends BaseCard {

    public NFCCard(Context context)  {
        super(context, R.layout.card_dashboard_nfc);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        try {
            TypefaceHelper.typeface(parent);
        } catch (Exception e) {

        }

        NFC nfc = (NFC) trigger;

        TextView title = (TextView) parent.findViewById(R.id.title);
        // For start 8:00 and stop 18:30 the title is NFC, then the two formatted times joined by a
        // spaced dash; the exact time text depends on Formatters.
        title.setText("NFC " + Formatters.getTime(nfc.start_hours, nfc.start_minutes) + " - " +
                Formatters.getTime(nfc.stop_hours, nfc.stop_minutes));


        CardDayView cardView = (CardDayView) parent.findViewById(R.id.cardDayView);
        cardView.setDays(nfc);
    }
}
