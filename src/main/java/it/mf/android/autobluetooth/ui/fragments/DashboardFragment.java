/*
 * Builds the main dashboard card list. After views are injected, init starts refreshDashboard on a
 * background thread, which loads every stored trigger type and assembles notice, ad and trigger
 * cards in a fixed order. It then hands the list to refreshCards on the UI thread, which sets the
 * adapters. While attached, the fragment is registered on the app Bus, so each RefreshUI event
 * rebuilds the whole list from storage.
 */
package it.mf.android.autobluetooth.ui.fragments;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.google.common.eventbus.Subscribe;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.internal.CardGridArrayAdapter;
import it.gmariotti.cardslib.library.view.CardGridView;
import it.gmariotti.cardslib.library.view.CardListView;
import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.billing.Pro;
import it.mf.android.autobluetooth.billing.Trial;
import it.mf.android.autobluetooth.data.BatteryCharge;
import it.mf.android.autobluetooth.data.Bicycle;
import it.mf.android.autobluetooth.data.Call;
import it.mf.android.autobluetooth.data.Countdown;
import it.mf.android.autobluetooth.data.Driving;
import it.mf.android.autobluetooth.data.GeoFence;
import it.mf.android.autobluetooth.data.NFC;
import it.mf.android.autobluetooth.data.OutgoingCall;
import it.mf.android.autobluetooth.data.Running;
import it.mf.android.autobluetooth.data.Startup;
import it.mf.android.autobluetooth.data.Timer;
import it.mf.android.autobluetooth.data.Trigger;
import it.mf.android.autobluetooth.data.WiFi;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.ui.bus.RefreshUI;
import it.mf.android.autobluetooth.ui.cards.AdmobNativeExpressCard;
import it.mf.android.autobluetooth.ui.cards.AdvertiseTrialCard;
import it.mf.android.autobluetooth.ui.cards.BaseCard;
import it.mf.android.autobluetooth.ui.cards.ChargingCard;
import it.mf.android.autobluetooth.ui.cards.CountdownCard;
import it.mf.android.autobluetooth.ui.cards.CyclingCard;
import it.mf.android.autobluetooth.ui.cards.DirectionsCard;
import it.mf.android.autobluetooth.ui.cards.DrivingCard;
import it.mf.android.autobluetooth.ui.cards.GeofenceCard;
import it.mf.android.autobluetooth.ui.cards.IncomingCallCard;
import it.mf.android.autobluetooth.ui.cards.NFCCard;
import it.mf.android.autobluetooth.ui.cards.OutgoingCallCard;
import it.mf.android.autobluetooth.ui.cards.PermissionsCard;
import it.mf.android.autobluetooth.ui.cards.RunningCard;
import it.mf.android.autobluetooth.ui.cards.StartupCard;
import it.mf.android.autobluetooth.ui.cards.TimerCard;
import it.mf.android.autobluetooth.ui.cards.UsageAgreementCard;
import it.mf.android.autobluetooth.ui.cards.WifiCard;
import it.mf.android.autobluetooth.utils.ABTLog;
import it.mf.android.autobluetooth.utils.PermissionsUtil;
import it.mf.android.autobluetooth.utils.Preferences;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_card_list)
public class DashboardFragment extends Fragment {

	protected final static String INTENT_REFRESH_ADS = "it.mf.android.autobluetooth.refresh_ads";

	/**
	 * Injected by AndroidAnnotations. It stays null when the inflated layout has no view with this
	 * id, and refreshCards relies on that.
	 */
	@ViewById(R.id.cards_list)
	public CardListView cards_list;

	/**
	 * Same as cards_list: the layout can hold either view, and both are filled when both exist.
	 */
	@ViewById(R.id.cards_grid)
    public CardGridView cards_grid;

    private TimerBroadcastReceiver brReceiver;
	protected PendingIntent ptimerintent;
	
	public DashboardFragment() {

	}

	@AfterViews
	public void init()  {
		// Runs after the @ViewById fields are set, so refreshCards can see which views exist.
		refreshDashboard();
	}

	/**
	 * Rebuilds the card list from storage on each call and never reuses earlier cards, so the
	 * result reflects the current saved triggers and preferences.
	 */
	@Background
	public void refreshDashboard() {
        ABTLog.i("Refreshing dashboard");
        ArrayList<Card> cards;

        Context context = getActivity();
        if (context == null)
            context = getContext();
        Timer[] timers = Timer.loadAll(context);
        WiFi[] wifis = WiFi.loadAll(context);
        NFC[] nfcs = NFC.loadAll(context);
        GeoFence[] fences = GeoFence.loadAll(context);
        BatteryCharge[] charges = BatteryCharge.loadAll(context);
        Call[] calls = Call.loadAll(context);
        OutgoingCall[] ocalls = OutgoingCall.loadAll(context);
        Driving[] drivings = Driving.loadAll(context);
        Running[] running = Running.loadAll(context);
        Bicycle[] cycles = Bicycle.loadAll(context);
        Countdown[] countdowns = Countdown.loadAll(context);
        Startup[] startups = Startup.loadAll(context);

        ABTLog.i("TIMERS  = " + timers.length);
        ABTLog.i("WIFI    = " + wifis.length);
        ABTLog.i("NFC     = " + nfcs.length);
        ABTLog.i("FENCES  = " + fences.length);
        ABTLog.i("RUNNING = " + running.length);
        ABTLog.i("STARTUP = " + startups.length);
        ABTLog.i("BATTERY = " + charges.length);
        ABTLog.i("RECCALL = " + calls.length);
        ABTLog.i("CALL    = " + ocalls.length);
        ABTLog.i("DRIVE   = " + drivings.length);
        ABTLog.i("BICYLE  = " + cycles.length);
        ABTLog.i("C.DOWN  = " + countdowns.length);

        // Order in this list is display order: the usage notice, then the missing-permission
        // notice, then, for non-Pro users, an ad card followed by a trial advert if the trial was
        // never activated, and finally the triggers.
        cards = new ArrayList<>();

        if (!Preferences.getBoolean(context, "preferences_warning_shown")) {
			cards.add(new UsageAgreementCard(context));
		}

		if (PermissionsUtil.getMissingPermissions(context).size() > 0) {
			cards.add(new PermissionsCard(context));
		}

		if (!Pro.isPro(context)) {
			AdmobNativeExpressCard admob = new AdmobNativeExpressCard(context);
			cards.add(admob);

			if (!Trial.hasBeenActivated(context)) {
				AdvertiseTrialCard advcard = new AdvertiseTrialCard(context);
				cards.add(advcard);
			}
		}

		// When all twelve trigger types are empty, only a directions card follows the notices.
		// Otherwise each trigger gets its own card, grouped by type in the order of the calls
		// below.
		if ((startups.length+countdowns.length+ocalls.length+timers.length+wifis.length+nfcs.length+fences.length+charges.length+calls.length+drivings.length+cycles.length+running.length)==0) {
			DirectionsCard directions = new DirectionsCard(context);
			cards.add(directions);
		} else {
			addCard(context, countdowns, CountdownCard.class, cards);
			addCard(context, timers, TimerCard.class, cards);
			addCard(context, wifis, WifiCard.class, cards);
			addCard(context, nfcs, NFCCard.class, cards);
			addCard(context, drivings, DrivingCard.class, cards);
			addCard(context, running, RunningCard.class, cards);
			addCard(context, charges, ChargingCard.class, cards);
			addCard(context, calls, IncomingCallCard.class, cards);
			addCard(context, ocalls, OutgoingCallCard.class, cards);
			addCard(context, fences, GeofenceCard.class, cards);
			addCard(context, cycles, CyclingCard.class, cards);
			addCard(context, startups, StartupCard.class, cards);
		}

		// Posts the finished list to the UI thread; views must not be touched from this background
		// method.
		refreshCards(cards);
	}

	/**
	 * Creates one card per trigger by reflection, so cardClass must have a public constructor
	 * taking a Context and must produce a BaseCard. A failure for one trigger is printed and that
	 * trigger is skipped, while the rest are still added. An empty array adds nothing.
	 */
	private void addCard(Context context, Trigger[] triggers, Class cardClass, ArrayList<Card> cards) {
		for (Trigger trigger : triggers) {
			try {
				BaseCard card = (BaseCard)cardClass.getConstructor(Context.class).newInstance(context);
				// The card casts this trigger to its own type when it builds its views, so each
				// array must be paired with the matching card class.
				card.setTrigger(trigger);
				cards.add(card);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Subscribe
	public void refresh(RefreshUI event) {
		refreshDashboard();
	}
	
	/**
	 * Replaces the adapter of each present view with a new one over the given list; a null list
	 * leaves the current cards in place.
	 */
	@UiThread
	public void refreshCards(ArrayList<Card> cards) {
		if (cards != null) {
			if (cards_list != null) {
				CardArrayAdapter mCardArrayAdapter = new CardArrayAdapter(getActivity(), cards);
				cards_list.setAdapter(mCardArrayAdapter);
			}

			if (cards_grid != null) {
				CardGridArrayAdapter mCardArrayAdapter = new CardGridArrayAdapter(getActivity(), cards);
				cards_grid.setAdapter(mCardArrayAdapter);
			}
		}
	}

    private void setAddTimerButton() {
    }

    private void setInstantOnButton() {
    }

	@Override
	public void onPause() {
		super.onPause();
	}
		
	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registration on attach and unregistration on detach are paired, so RefreshUI events
		// reach the fragment only while it has a host activity.
		Bus.register(this);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Bus.unregister(this);
	}

	protected class TimerBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
}
