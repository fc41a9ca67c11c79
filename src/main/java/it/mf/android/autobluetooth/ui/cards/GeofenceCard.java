/*
 * Card for a GeoFence trigger. It fills a title with the fence's street, a line combining the
 * enter or exit text with the enable or disable text, and the day view. It then loads a static map
 * image centred on the fence into the card.
 */
package it.mf.android.autobluetooth.ui.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbsoft.typefacehelper.TypefaceHelper;
import com.squareup.picasso.Picasso;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.data.GeoFence;
import it.mf.android.autobluetooth.ui.views.CardDayView;

public class GeofenceCard extends BaseCard {

    public GeofenceCard(Context context) {
        super(context, R.layout.card_dashboard_geofence);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        try {
            TypefaceHelper.typeface(parent);
        } catch (Exception e) {

        }

        Context context = getContext();

        GeoFence fence = (GeoFence) trigger;

        String shownStreet;
        // A null and an empty street both show the same fixed English text, which does not come
        // from string resources.
        if (fence.street == null || fence.street.equals("")) {
            shownStreet = "Street is unknown";
        } else {
            shownStreet = fence.street;
        }
        TextView title = (TextView) parent.findViewById(R.id.title);
        title.setText(shownStreet);

        TextView when_enter_textView = (TextView) parent.findViewById(R.id.when_enter_textView);
        String msg;
        if (fence.whenEnters) {
            msg = context.getString(R.string.card_when_enter);
        } else {
            msg = context.getString(R.string.card_when_exit);
        }
        // Example: whenEnters true and doEnable false give the card_when_enter text, then a comma
        // and a space, then the card_disable_bt text.
        msg += ", ";
        msg += (fence.doEnable) ? context.getString(R.string.card_enable_bt) : context.getString(R.string.card_disable_bt);
        when_enter_textView.setText(msg);


        CardDayView cardView = (CardDayView) parent.findViewById(R.id.cardDayView);
        cardView.setDays(fence);

        ImageView mapImgView = (ImageView) parent.findViewById(R.id.mapImgView);

        // Picasso fetches a Google Static Maps image centred on lat,lon at zoom 18, with a red
        // marker on the same point, and shows the staticmap drawable until it arrives.
        Picasso.with(getContext())
                .load("https://maps.googleapis.com/maps/api/staticmap?center=" +
                        fence.lat + "," + fence.lon + "&zoom=18&size=1200x1200&sensor=true&markers=color:red|"
                        + fence.lat + "," + fence.lon)
                .placeholder(R.drawable.staticmap)
                .into(mapImgView);

    }

}
