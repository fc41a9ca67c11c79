package it.mf.android.autobluetooth.ui.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norbsoft.typefacehelper.TypefaceHelper;

import it.mf.android.autobluetooth.R;

/**
 * Dashboard card that loads a banner ad into the adView in its layout.
 */
public class AdmobNativeExpressCard extends BaseCard {


    public AdmobNativeExpressCard(Context context)  {
        super(context, R.layout.card_admob_native_express);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        // Font failures are ignored so that the card still renders.
        try {
            TypefaceHelper.typeface(parent);
        } catch (Exception e) {

        }

        // The layout must contain R.id.adView, otherwise the loadAd call below throws
        // NullPointerException.
        AdView mAdView = (AdView) parent.findViewById(R.id.adView);

        // Create an ad request. Check logcat output for the hashed device ID to
        // get test ads on a physical device. e.g.
        // "Use AdRequest.Builder.addTestDevice("ABCDEF012345") to get test ads on this device."
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("E97A7FD120566138D568DC80AFB80B0C")
                .build();

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

    }
}
