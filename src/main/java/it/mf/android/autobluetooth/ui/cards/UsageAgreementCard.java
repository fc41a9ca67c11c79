/*
 * Shows the usage agreement card and dismisses it for good once the user swipes or long-presses
 * it. Either action sets the preference that the dashboard checks before adding this card again.
 */
package it.mf.android.autobluetooth.ui.cards;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norbsoft.typefacehelper.TypefaceHelper;

import it.gmariotti.cardslib.library.internal.Card;
import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.utils.Preferences;

public class UsageAgreementCard extends BaseCard {

	public UsageAgreementCard(Context context) {
		super(context, R.layout.card_usage_agreement);
	}
	
	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
        try { TypefaceHelper.typeface(parent); } catch (Exception e) { };
	}

	@Override
	public void onSwipe(Card card) {
		Preferences.setBoolean(getContext(), "preferences_warning_shown", true);
	}
	
	@Override
	public boolean onLongClick(Card card, View view) {
		Preferences.setBoolean(getContext(), "preferences_warning_shown", true);
		// Reports the long press as handled.
		return true;
	}
}
