/*
 * Hosts the trigger dashboard. On launch it binds the in-app billing service and starts the rating
 * prompt. On a background thread it then either strips Pro-only triggers or installs geofences and
 * activity recognition, and installs timers after that. While started it is registered on the
 * app's event bus, and its subscriber methods send bus events to the per-type editors, the place
 * picker, the permission request and trigger reinstallation. Each editor method first puts a
 * trigger into the shared currently-edited slot, either an existing one or a fresh one from
 * startNew, and then opens the edit dialog. A location client is rebuilt on every resume,
 * disconnected on every pause, and used only to seed a new geofence with the current position.
 */
package it.mf.android.autobluetooth.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.common.eventbus.Subscribe;
import com.google.firebase.crash.FirebaseCrash;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.billing.CheckPurchase;
import it.mf.android.autobluetooth.billing.Pro;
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
import it.mf.android.autobluetooth.services.ActivityRecognitionStartupService;
import it.mf.android.autobluetooth.ui.bus.AskPermissions;
import it.mf.android.autobluetooth.ui.bus.Bus;
import it.mf.android.autobluetooth.ui.bus.CreateNew;
import it.mf.android.autobluetooth.ui.bus.EditTrigger;
import it.mf.android.autobluetooth.ui.bus.GPlayNotInstalled;
import it.mf.android.autobluetooth.ui.bus.PurchasePRO;
import it.mf.android.autobluetooth.ui.bus.RefreshUI;
import it.mf.android.autobluetooth.ui.bus.ShowPlacePicker;
import it.mf.android.autobluetooth.ui.fragments.DashboardFragment_;
import it.mf.android.autobluetooth.ui.fragments.common.GeoFenceAddUtility;
import it.mf.android.autobluetooth.ui.fragments.dialogs.AddTriggerChoiceFragment;
import it.mf.android.autobluetooth.ui.fragments.dialogs.EditDialogFragment;
import it.mf.android.autobluetooth.ui.fragments.dialogs.EditDialogFragment_;
import it.mf.android.autobluetooth.ui.fragments.dialogs.NoProDialogFragment;
import it.mf.android.autobluetooth.ui.fragments.dialogs.NoProDialogFragment_;
import it.mf.android.autobluetooth.utils.ABTLog;
import it.mf.android.autobluetooth.utils.BluetoothUtil;
import it.mf.android.autobluetooth.utils.PermissionsUtil;
import it.mf.android.autobluetooth.utils.Preferences;
import it.mf.android.autobluetooth.utils.TimeUtil;
import it.mf.android.autobluetooth.utils.TimedTriggersUtil;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.codechimp.apprater.AppRater;

@EActivity(R.layout.activity_main_layout)
@OptionsMenu(R.menu.activity_main)
public class MainActivity extends FragmentActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code that onActivityResult matches to recognise the place picker's result; any other
     * code is passed to the superclass.
     */
    private static final int REQUEST_PLACE_PICKER = 100;


    @ViewById(R.id.RelativeLayout1)
    public RelativeLayout RelativeLayout1;
    @ViewById
    public ImageButton button_add;
    /**
     * Injected from the string resource of the same name and passed to MobileAds in init.
     */
    @StringRes
    public String admob_key;
    public AdView adView;


    @SystemService
    LayoutInflater layoutInflater;

    /**
     * Built anew in each onResume and disconnected in onPause. onConnectionFailed sets it to null,
     * which makes GeoFenceSelected skip seeding a new fence with the current location.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Billing connection, bound in bindBillingService and unbound in onDestroy.
     */
    ServiceConnection mServiceConn = new CheckPurchase(this);

    protected DashboardFragment_ fragment = null;
    /**
     * Keeps the wizard from starting twice within this instance; the stored preference keeps it
     * from starting again in later runs.
     */
    protected boolean wizardshown = false;


    protected int buttonAnimationDuration = 300;

    /**
     * Lets the finally block of onStopParallel do its work only on the first stop of this
     * instance.
     */
    protected boolean loadPerformanceSent = false;

    /**
     * Set when state is saved and cleared when it is restored.
     */
    private boolean IsInstanceSaved = false;

    /**
     * Runs after views are injected. installTriggers only queues background work, so MobileAds
     * initialisation does not wait for it.
     */
    @AfterViews
    public void init() {

        installTriggers();


        MobileAds.initialize(getApplicationContext(), admob_key);

    }

    /**
     * For non-Pro users, Pro-only triggers are removed instead of geofences and activity
     * recognition being installed; timers are installed in both cases. initGeofences,
     * initActivityRecognition and installTimers are background methods themselves, so each is
     * dispatched again rather than run inline.
     */
    @Background
    protected void installTriggers() {
        if (!Pro.isPro(this))
            Pro.cleanUpTriggersForNonPro(this);
        else {
            initGeofences();
            initActivityRecognition();

        }
        installTimers();

    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // A fresh client is built on each resume, so the one disconnected in onPause is never
            // reused; an exception while building or connecting is only printed.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            mGoogleApiClient.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The wizard is offered only while the preference is unset and only if no trigger is set
        // yet. The preference is written either way, so a user who already has triggers at that
        // moment never sees it. Example: a count of 2 on the first run means no wizard, and the
        // flag becomes true.
        if (!wizardshown && !Preferences.getBoolean(getBaseContext(), "preferences_wizard_shown")) {
            int count = Trigger.countSet(this);
            if (count == 0) {
                Intent wizard = new Intent(this, WizardActivity.class);
                startActivity(wizard);
                wizardshown = true;
            }
            Preferences.setBoolean(getBaseContext(), "preferences_wizard_shown", true);
        }
    }

    @OptionsItem
    public void btToggleMenuItem() {
        BluetoothUtil.toggleStatus(this);
    }


    @OptionsItem
    public void settingsMenu() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }


    @OptionsItem
    public void helpMenu() {
        try {
            String url = getString(R.string.url_helppage_about);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(browserIntent);
        } catch (Exception e) {
            // startActivity throws when no installed app can open the help URL; the user then gets
            // this message instead of a crash.
            Toast.makeText(this, "Sorry no application defined to show the online help", Toast.LENGTH_LONG).show();
        }

    }


    @Click
    public void button_add() {

        AddTriggerChoiceFragment choiceFrag = new AddTriggerChoiceFragment();
        choiceFrag.show(getSupportFragmentManager(), "");

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        IsInstanceSaved = true;

        // A fixed entry is added before the superclass saves its own state, so the saved bundle
        // always carries at least one key.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        IsInstanceSaved = false;

        super.onRestoreInstanceState(savedInstanceState);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        setupAppRater();
        bindBillingService();
        initializeParse();


    }

    @Background
    public void initializeParse() {

    }

    @Background
    public void bindBillingService() {

        try {
            // Explicit bind to the Play Store billing service. Setting the package ties the bind
            // to that package, and an exception during binding is logged instead of propagating.
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            ABTLog.notifyException("Error in MainActivity:bindBillingService", e);
        }


    }

    @Background
    public void setupAppRater() {

        // AppRater is started from a background method but works on the UI, so the call is posted
        // back to the main thread; its errors are logged, not thrown.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {

                    AppRater.app_launched(MainActivity.this);

                } catch (Exception e) {
                    e.printStackTrace();
                    ABTLog.notifyException("Error in MainActivity:setupAppRater", e);
                }

            }

        });
    }


    @Background
    public void installTimers() {

        TimedTriggersUtil.installTimers(getBaseContext());
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A client still connecting is disconnected too, so it is not left behind by the one the
        // next onResume builds.
        if (mGoogleApiClient != null) {

            mGoogleApiClient.disconnect();

        }

    }

    /**
     * Reinstalls geofences, activity recognition and timers when a RefreshUI event arrives; each
     * of the three calls is queued on a background thread.
     */
    @Subscribe
    public void refresh(RefreshUI event) {

        initGeofences();
        initActivityRecognition();
        installTimers();

    }

    @Background
    public void checkForGooglePlayServices() {

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);


        // Any result other than SUCCESS, such as services missing or out of date, is reported to
        // Firebase and announced on the bus as GPlayNotInstalled.
        if (resultCode != ConnectionResult.SUCCESS) {

            FirebaseCrash.report(new Exception("Error connecting to Google Play Services"));
            Bus.sendGPlayNotInstalled();
        }

    }

    @Subscribe
    public void showGooglePlayNotInstalled(GPlayNotInstalled not) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the billing connection bound in bindBillingService.
        if (mServiceConn != null)
            unbindService(mServiceConn);

    }

    /**
     * msg.type selects the trigger kind. Types 0 (timer), 1 (WiFi) and 2 (NFC) are open to
     * everyone, while for non-Pro users types 3 to 11 show only the NoPro dialog. Example: type 6
     * without Pro shows the dialog and starts no GeoFence; with Pro it goes to
     * GeoFenceSelected(null). Any other value is ignored.
     */
    @Subscribe
    public void createNew(CreateNew msg) {

        // Pro status is read once, so every case in this call sees the same answer.
        boolean actAsPro = Pro.isPro(this);

        switch (msg.type) {

            case 0:
                timerSelected(null);
                break;

            case 1:
                wifiSelected(null);
                break;


            case 2:
                NFCSelected(null);
                break;

            case 3:

                if (!actAsPro) {
                    NoProDialogFragment_ frag = NoProDialogFragment.getInstance();
                    frag.show(getSupportFragmentManager(), "");
                    break;
                }
                BatteryChargeSelected(null);
                break;


            case 4:
                if (!actAsPro) {
                    NoProDialogFragment_ frag = NoProDialogFragment.getInstance();
                    frag.show(getSupportFragmentManager(), "");
                    break;
                }
                CallSelected(null);
                break;


            case 5:
                if (!actAsPro) {
                    NoProDialogFragment_ frag = NoProDialogFragment.getInstance();
                    frag.show(getSupportFragmentManager(), "");
                    break;
                }

                OutgoingCallSelected(null);
                break;

            case 6:
                if (!actAsPro) {
                    NoProDialogFragment_ frag = NoProDialogFragment.getInstance();
                    frag.show(getSupportFragmentManager(), "");
                    break;
                }


                GeoFenceSelected(null);
                break;

            case 7:
                if (!actAsPro) {
                    NoProDialogFragment_ frag = NoProDialogFragment.getInstance();
                    frag.show(getSupportFragmentManager(), "");
                    break;
                }

                DrivingSelected(null);
                break;

            case 8:
                if (!actAsPro) {
                    NoProDialogFragment_ frag = NoProDialogFragment.getInstance();
                    frag.show(getSupportFragmentManager(), "");
                    break;
                }
                BikingSelected(null);
                break;

            case 9:
                if (!actAsPro) {
                    NoProDialogFragment_ frag = NoProDialogFragment.getInstance();
                    frag.show(getSupportFragmentManager(), "");
                    break;
                }
                CountdownSelected(null);
                break;

            case 10:
                if (!actAsPro) {
                    NoProDialogFragment_ frag = NoProDialogFragment.getInstance();
                    frag.show(getSupportFragmentManager(), "");
                    break;
                }
                RunningSelected(null);
                break;

            case 11:
                if (!actAsPro) {
                    NoProDialogFragment_ frag = NoProDialogFragment.getInstance();
                    frag.show(getSupportFragmentManager(), "");
                    break;
                }
                StartupSelected(null);
                break;

            default:
                break;
        }


    }

    /**
     * Opens the editor matching the trigger's runtime class and passes the trigger so it becomes
     * the currently edited one; a trigger of none of these classes is ignored. Unlike createNew,
     * this path makes no Pro check.
     */
    @Subscribe
    public void editTrigger(EditTrigger edit) {

        if (edit.trigger instanceof Timer)
            timerSelected((Timer) edit.trigger);

        else if (edit.trigger instanceof WiFi)
            wifiSelected((WiFi) edit.trigger);

        else if (edit.trigger instanceof NFC)
            NFCSelected((NFC) edit.trigger);

        else if (edit.trigger instanceof BatteryCharge)
            BatteryChargeSelected((BatteryCharge) edit.trigger);

        else if (edit.trigger instanceof Call)
            CallSelected((Call) edit.trigger);

        else if (edit.trigger instanceof OutgoingCall)
            OutgoingCallSelected((OutgoingCall) edit.trigger);

        else if (edit.trigger instanceof GeoFence)
            GeoFenceSelected((GeoFence) edit.trigger);

        else if (edit.trigger instanceof Driving)
            DrivingSelected((Driving) edit.trigger);

        else if (edit.trigger instanceof Running)
            RunningSelected((Running) edit.trigger);

        else if (edit.trigger instanceof Bicycle)
            BikingSelected((Bicycle) edit.trigger);

        else if (edit.trigger instanceof Countdown)
            CountdownSelected((Countdown) edit.trigger);

        else if (edit.trigger instanceof Startup)
            StartupSelected((Startup) edit.trigger);

    }

    /**
     * Puts the given startup trigger, or a new one from startNew when null, into the shared
     * currently-edited slot before the dialog opens. The dialog is given only a layout id and a
     * help URL, not the trigger. Every *Selected method below follows the same pattern.
     */
    private void StartupSelected(Startup trigger) {

        if (trigger != null) {
            Startup.setCurrentlyEdited(trigger);

        } else {
            Startup.startNew();
        }
        EditDialogFragment_ frag = EditDialogFragment.getInstance(R.layout.dialog_edit_startup, getString(R.string.url_helppage_startup));
        frag.show(getSupportFragmentManager(), "");
    }

    /**
     * Reached with null from createNew type 9 and with an existing Countdown from editTrigger.
     */
    private void CountdownSelected(Countdown trigger) {

        if (trigger != null) {
            Countdown.setCurrentlyEdited(trigger);

        } else {
            Countdown.startNew();
        }
        EditDialogFragment_ frag = EditDialogFragment.getInstance(R.layout.dialog_edit_countdown, getString(R.string.url_helppage_countdown));
        frag.show(getSupportFragmentManager(), "");
    }

    /**
     * Bicycle triggers are edited with the biking layout and help page; createNew type 8 reaches
     * this with null.
     */
    private void BikingSelected(Bicycle trigger) {

        if (trigger != null) {
            Bicycle.setCurrentlyEdited(trigger);

        } else {
            Bicycle.startNew();
        }
        EditDialogFragment_ frag = EditDialogFragment.getInstance(R.layout.dialog_edit_biking, getString(R.string.url_helppage_biking));
        frag.show(getSupportFragmentManager(), "");
    }

    /**
     * createNew type 7 reaches this with null, and editTrigger passes an existing Driving.
     */
    private void DrivingSelected(Driving trigger) {

        if (trigger != null) {
            Driving.setCurrentlyEdited(trigger);

        } else {
            Driving.startNew();
        }
        EditDialogFragment_ frag = EditDialogFragment.getInstance(R.layout.dialog_edit_driving, getString(R.string.url_helppage_driving));
        frag.show(getSupportFragmentManager(), "");
    }

    private void RunningSelected(Running trigger) {

        if (trigger != null) {
            Running.setCurrentlyEdited(trigger);

        } else {
            Running.startNew();
        }
        EditDialogFragment_ frag = EditDialogFragment.getInstance(R.layout.dialog_edit_running, getString(R.string.url_helppage_running));
        frag.show(getSupportFragmentManager(), "");
    }

    /**
     * Incoming-call triggers, reached with null from createNew type 4.
     */
    private void CallSelected(Call trigger) {

        if (trigger != null) {
            Call.setCurrentlyEdited(trigger);

        } else {
            Call.startNew();
        }
        EditDialogFragment_ frag = EditDialogFragment.getInstance(R.layout.dialog_edit_incoming_call, getString(R.string.url_helppage_ic));
        frag.show(getSupportFragmentManager(), "");
    }

    /**
     * Outgoing-call triggers, reached with null from createNew type 5.
     */
    private void OutgoingCallSelected(OutgoingCall trigger) {

        if (trigger != null) {
            OutgoingCall.setCurrentlyEdited(trigger);

        } else {
            OutgoingCall.startNew();
        }
        EditDialogFragment_ frag = EditDialogFragment.getInstance(R.layout.dialog_edit_outgoing_call, getString(R.string.url_helppage_oc));
        frag.show(getSupportFragmentManager(), "");
    }

    /**
     * Battery-charge triggers, reached with null from createNew type 3.
     */
    private void BatteryChargeSelected(BatteryCharge bc) {

        if (bc != null) {
            BatteryCharge.setCurrentlyEdited(bc);

        } else {
            BatteryCharge.startNew();
        }
        EditDialogFragment_ frag = EditDialogFragment.getInstance(R.layout.dialog_edit_battery_charge, getString(R.string.url_helppage_bc));
        frag.show(getSupportFragmentManager(), "");

    }

    /**
     * New geofences are seeded with the last known location only when the client is connected, a
     * location permission is granted and a location is known; the editor opens in every case.
     */
    private void GeoFenceSelected(GeoFence fence) {

        if (fence != null) {
            GeoFence.setCurrentlyEdited(fence);

        } else {
            GeoFence.startNew();

            // Only a connected client can answer getLastLocation. When the client is null after a
            // failure, or is still connecting, the new fence opens without a position.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                // startNew has just made the new fence the currently edited trigger, so this cast
                // matches.
                GeoFence f = (GeoFence) Trigger.getCurrentlyEdited();
                Location curlocation;

                // If neither location permission is granted, the fence is left without a position.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    // getLastLocation may return null, for example when no fix has been cached
                    // yet, and the fence is then left without a position.
                    curlocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                    if (curlocation != null) {
                        f.setLastKnownLocation(curlocation);
                    }
                }
            }


        }

        // Reached for both new and existing fences, whether or not a location was set.
        EditDialogFragment_ frag = EditDialogFragment.getInstance(R.layout.dialog_edit_geofence, getString(R.string.url_helppage_geofence));
        frag.show(getSupportFragmentManager(), "");
    }

    private void NFCSelected(NFC trigger) {

        if (trigger != null) {
            NFC.setCurrentlyEdited(trigger);

        } else {
            NFC.startNew();
        }
        EditDialogFragment_ frag = EditDialogFragment.getInstance(R.layout.dialog_edit_nfc, getString(R.string.url_helppage_nfc));
        frag.show(getSupportFragmentManager(), "");
    }


    private void wifiSelected(WiFi trigger) {

        if (trigger != null) {
            WiFi.setCurrentlyEdited(trigger);

        } else {
            WiFi.startNew();
        }
        EditDialogFragment_ frag = EditDialogFragment.getInstance(R.layout.dialog_edit_wifi, getString(R.string.url_helppage_wifi));
        frag.show(getSupportFragmentManager(), "");
    }

    /**
     * Reached with null from createNew type 0 and with an existing Timer from editTrigger.
     */
    @Subscribe
    private void timerSelected(Timer timer) {

        if (timer != null) {
            Timer.setCurrentlyEdited(timer);

        } else {
            Timer.startNew();
        }
        EditDialogFragment_ frag = EditDialogFragment.getInstance(R.layout.dialog_edit_timer, getString(R.string.url_helppage_timer));
        frag.show(getSupportFragmentManager(), "");
    }


    /**
     * A failure while adding geofences is logged and swallowed, so the rest of the trigger setup
     * still runs.
     */
    @Background
    public void initGeofences() {

        try {
            GeoFenceAddUtility.addAllGeoFences(this);
        } catch (Exception e) {

            ABTLog.i("Cannot install Geofences");
            return;
        }

    }

    @Background
    public void initActivityRecognition() {


        // Delegates to the service's static start; this activity keeps no handle to what it
        // starts.
        ActivityRecognitionStartupService.start(this);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bus registration runs on a background thread, so onStart returns without waiting for it.
        onStartParallel();
    }

    @Background
    protected void onStartParallel() {
        try {

            TimeUtil.now();

            Bus.register(this);


        } catch (Exception e) {
            ABTLog.notifyException("Error in MainActivity:onStartParallel", e);
            return;
        } finally {

            TimeUtil.now();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unregistering is also handed to a background thread, so onStop does not wait for it.
        onStopParallel();


    }


    @Background
    protected void onStopParallel() {

        try {

            TimeUtil.now();


            Bus.unregister(this);
        } catch (Exception e) {
            ABTLog.notifyException("Error in MainActivity:onStopParallel", e);
            return;
        } finally {
            // The flag limits this block to the first stop of this instance. The block also runs
            // when unregistering fails, because finally executes before the catch block's return
            // completes.
            if (!loadPerformanceSent) {
                TimeUtil.now();
                loadPerformanceSent = true;
            }
        }
    }

    @Subscribe
    public void purchase(PurchasePRO purchase) {

        this.settingsMenu();

    }

    @Override
    public void onConnected(Bundle connectionHint) {


    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

        // A failed connection drops the client, so GeoFenceSelected sees null and skips location
        // seeding until the next onResume builds a new client.
        mGoogleApiClient = null;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick is forwarded, as latitude and longitude on the bus; a cancelled
        // pick sends nothing.
        if (requestCode == REQUEST_PLACE_PICKER) {
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(data, this);
                LatLng position = place.getLatLng();
                Bus.sendPickerChoice(position.latitude, position.longitude);
                CharSequence attributions = PlacePicker.getAttributions(data);
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A refresh is asked for on the bus whatever the user granted or denied.
        Bus.askRefresh();


    }

    @Subscribe
    public void showPlacePicker(ShowPlacePicker show) {


        try {
            // Building the picker intent throws when Google Play services are unavailable; the
            // error is only printed and no picker opens.
            PlacePicker.IntentBuilder intentBuilder =
                    new PlacePicker.IntentBuilder();
            Intent intent = intentBuilder.build(this);
            // Start the Intent by requesting a result,
            // identified by a request code.
            startActivityForResult(intent, REQUEST_PLACE_PICKER);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void askPermissions(AskPermissions p) {

        try {
            // Only permissions still missing are requested, under request code 1; the answer comes
            // back through onRequestPermissionsResult.
            List<String> permissions = PermissionsUtil.getMissingPermissions(this);
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 1);
            ABTLog.i("Asking for  " + permissions.size() + " permissions");
        } catch (Exception e) {
            ABTLog.notifyException("Cannot ask for permissions", e);
        }



    }
}
