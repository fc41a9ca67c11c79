/*
 * Hosts the app's settings screen as a list of headers, each opening one of six nested preference
 * fragments. onBuildHeaders picks one of two header resources depending on what Pro.isPro reports.
 * isValidFragment admits only those six classes when a header asks for a fragment by name. Each
 * fragment loads its own XML resource in onCreate and intercepts clicks in onPreferenceTreeClick
 * by preference key, handing unknown or keyless preferences to the framework. The purchase
 * fragment keeps its most recent billing service connection in a field so onDestroy can unbind it.
 */
package it.mf.android.autobluetooth.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.View;

import com.google.firebase.crash.FirebaseCrash;
import com.norbsoft.typefacehelper.TypefaceHelper;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.billing.Pro;
import it.mf.android.autobluetooth.billing.StartPurchase;
import it.mf.android.autobluetooth.billing.StartPurchaseOneEuro;
import it.mf.android.autobluetooth.billing.StartPurchaseTwoEuro;
import it.mf.android.autobluetooth.billing.Trial;
import it.mf.android.autobluetooth.ui.fragments.dialogs.ResetBluetoothDialogFragment;
import it.mf.android.autobluetooth.ui.fragments.dialogs.ResetTriggerListDialogFragment;
import it.mf.android.autobluetooth.utils.ABTLog;

import java.io.File;
import java.util.List;

/**
 * The class-level lint suppression covers newer-API calls such as Settings.System.canWrite, which
 * BluetoothFragment reaches only after its own SDK_INT check.
 */
@SuppressLint("NewApi")
public class SettingsActivity extends PreferenceActivity {
	
	public SettingsActivity() {
		super();
	}
	
    public static class GoPROFragment extends PreferenceFragment {
    	
    	/**
    	 * Null until a purchase option is clicked; each start method replaces it with a new
    	 * connection, and onDestroy unbinds whatever it refers to at that point.
    	 */
    	ServiceConnection mServiceConn;

    	@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            addPreferencesFromResource(R.xml.settings_header_go_pro);
            
        }

    	@Override
    	public void onViewCreated(View view, Bundle savedInstanceState) {
    		super.onViewCreated(view, savedInstanceState);
            // The fragment's view exists from here on. Any failure is ignored.
            try {
    			TypefaceHelper.typeface(getView());
    		} catch (Exception e) {
    		}
    	}
    	
    	@Override
		public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
			// bRet starts true, so every key handled here reports the click as consumed; only the
			// trial branch and the two fallbacks replace it.
			boolean bRet = true;
			String sKey = preference.getKey();

			if (sKey != null) {
				if (sKey.equals("preference_no_ads")) {
					
					// Binding is requested before the analytics event is logged, and a logging
					// failure is swallowed so it cannot escape the click handler once the purchase
					// flow has started.
					startPurchase();
					try {
						ABTLog.logEvent(getActivity(), "present_offer", "Autobluetooth PRO");
					} catch (Exception e) {
					}

				} else if (sKey.equals("preference_no_ads_bitcoin")) {
					
					// Opens a web checkout in whatever app handles ACTION_VIEW for this https URL;
					// no billing service is bound on this path, so mServiceConn is left as it was.
					String url = "https://www.coinbase.com/checkouts/CHECKOUT_ID";
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(browserIntent);
					try {
						ABTLog.logEvent(getActivity(), "present_offer", "Autobluetooth PRO Bitcoin");
					} catch (Exception e) {
					}

				} else if (sKey.equals("preference_no_ads_1_euro_plus")) {
					
					startPurchaseOneEuro();
					try {
						ABTLog.logEvent(getActivity(), "present_offer", "Autobluetooth PRO +1 EURO");
					} catch (Exception e) {
					}

				} else if (sKey.equals("preference_no_ads_2_euro_plus")) {
					
					startPurchaseTwoEuro();
					try {
						ABTLog.logEvent(getActivity(), "present_offer", "Autobluetooth PRO +2 EURO");
					} catch (Exception e) {
					}

				} else if (sKey.equals("preference_activate_trial")) {
					
					// The click result comes from Trial.activateTrial, so the framework treats the
					// click as handled only when that call returns true.
					bRet = Trial.activateTrial(getActivity());
					
				} else {
					// Keys not listed above, such as nested screens declared in the XML, get the
					// framework's default handling.
					bRet = super.onPreferenceTreeClick(preferenceScreen, preference);
				}
			} else {
				bRet = super.onPreferenceTreeClick(preferenceScreen, preference);
			}

			return bRet;
		}
    	
    	
    	   	
    	/**
    	 * Creates a StartPurchase connection and asks the system to bind the in-app billing
    	 * service; the service arrives later through that connection's callbacks, not through this
    	 * method. setPackage makes the bind intent explicit to the store package, which
    	 * bindService requires from Android 5.0 on.
    	 */
    	private void startPurchase() {
    		
    		try {
    			mServiceConn = new StartPurchase(getActivity());
    			Intent serviceIntent =
    					new Intent("com.android.vending.billing.InAppBillingService.BIND");
    			serviceIntent.setPackage("com.android.vending");
    			// BIND_AUTO_CREATE starts the service if it is not running and keeps it alive
    			// while this binding exists.
    			getActivity().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    		} 
    		catch (Exception e) {
    			// A failure is reported twice: through the app's logger and as a Firebase crash
    			// report carrying the original exception message.
    			ABTLog.notifyException("Error in SettingsActivity:GoPROFrgment:startPurchase", e);
    			FirebaseCrash.report(new Exception("Cannot start binding Google Play Services. " + e.getMessage()));
    		}
    			
    	}
    	
    	/**
    	 * The binding steps are the same as startPurchase with the one euro connection; the error
    	 * text also names startPurchase, so logs do not show which offer failed.
    	 */
    	private void startPurchaseOneEuro() {

			try {
				mServiceConn = new StartPurchaseOneEuro(getActivity());
				Intent serviceIntent =
						new Intent("com.android.vending.billing.InAppBillingService.BIND");
				serviceIntent.setPackage("com.android.vending");
				getActivity().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
			}
			catch (Exception e) {
				ABTLog.notifyException("Error in SettingsActivity:GoPROFrgment:startPurchase", e);
				FirebaseCrash.report(new Exception("Cannot start binding Google Play Services. " + e.getMessage()));
			}

		}
    	
    	/**
    	 * The binding steps are the same as startPurchase; only the connection and the logged offer
    	 * differ.
    	 */
    	private void startPurchaseTwoEuro() {

			try {
				mServiceConn = new StartPurchaseTwoEuro(getActivity());
				Intent serviceIntent =
						new Intent("com.android.vending.billing.InAppBillingService.BIND");
				serviceIntent.setPackage("com.android.vending");
				getActivity().bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
			}
			catch (Exception e) {
				ABTLog.notifyException("Error in SettingsActivity:GoPROFrgment:startPurchase", e);
				FirebaseCrash.report(new Exception("Cannot start binding Google Play Services. " + e.getMessage()));
			}

		}
    	
    	
    	@Override
		public void onDestroy() {
    		super.onDestroy();
    		
    		// The null check skips unbinding when no purchase option was clicked during this
    		// fragment's life.
    		if (mServiceConn != null) {
	    		// The fragment is still attached during onDestroy, so getActivity returns the same
	    		// host that was used to bind.
	    		getActivity().unbindService(mServiceConn);	
    		}
    	}
    	
    }
    
    
    /**
     * Every click here goes to the framework, so these preferences behave exactly as declared in
     * their XML resource.
     */
    public static class GeneralFragment extends PreferenceFragment {

    	@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            addPreferencesFromResource(R.xml.settings_header_general);
        }
    	
    	@Override
		public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
			boolean bRet = true;
			bRet = super.onPreferenceTreeClick(preferenceScreen, preference);

			return bRet;
		}
    	
    	
    }
    
    
    public static class BluetoothFragment extends PreferenceFragment {

    	@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            addPreferencesFromResource(R.xml.settings_header_bluetooth);
        }
    	
    	@Override
		public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
			boolean bRet = true;
			String sKey = preference.getKey();
			
			// From Android 6.0 the write-settings permission is granted per app in a system
			// screen; clicking the tethering preference opens that screen only while canWrite
			// reports false, and otherwise does nothing beyond consuming the click.
			if (sKey != null && sKey.equals("preferences_bluetooth_enable_tethering")) {
					
				try {
					int currentapiVersion = android.os.Build.VERSION.SDK_INT;
					if (currentapiVersion >= android.os.Build.VERSION_CODES.M){							
						if (!Settings.System.canWrite(getContext())) {
							
							Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
							// The package URI is a fixed string, so it must match the app's
							// package name for the system screen to open on this app's entry.
							intent.setData(Uri.parse("package:it.mf.android.autobluetooth"));
							startActivity(intent);
							
						}
					}
				} catch (Exception e) {
				}
				
			} else {
				bRet = super.onPreferenceTreeClick(preferenceScreen, preference);
			}

			return bRet;
		}
    	
    }
    
    
    public static class NotificationFragment extends PreferenceFragment {

    	@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            addPreferencesFromResource(R.xml.settings_header_notification);
            
            // Runs once at creation, so the sound preferences start disabled whenever vibration is
            // already checked, before any click.
            Preference pref = findPreference("preference_key_notification_vibrate");
            
            setupPreferences(pref);
        }
    	
    	@Override
		public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
			boolean bRet = true;
			String sKey = preference.getKey();
			
			if (sKey != null) {
				if (sKey.equals("preference_key_notification_vibrate")) {
					
					// By the time the tree click arrives, the checkbox has already toggled, so
					// isChecked in setupPreferences reads the new state and the sound options
					// follow it immediately.
					setupPreferences(preference);
					
				} else {
					bRet = super.onPreferenceTreeClick(preferenceScreen, preference);
				}
			} else {
				bRet = super.onPreferenceTreeClick(preferenceScreen, preference);
			}

			return bRet;
		}
    	
    	/**
    	 * Enables the four sound preferences only while vibration is unchecked; for example,
    	 * checked true disables all four and false enables them. The argument must be the vibrate
    	 * CheckBoxPreference because it is cast without a check, and each key looked up must exist
    	 * in the loaded XML so findPreference returns an object.
    	 */
    	private void setupPreferences(Preference preference) {

			PreferenceManager manager = preference.getPreferenceManager();
			CheckBoxPreference chkPref = (CheckBoxPreference) preference;
			boolean vibrateChecked = chkPref.isChecked();

			Preference pref;
			
			pref = manager.findPreference("preference_sound_when_bt_is_enabled");
			pref.setEnabled(!vibrateChecked);
			pref = manager.findPreference("preference_sound_when_bt_is_disabled");
			pref.setEnabled(!vibrateChecked);
			pref = manager.findPreference("preference_sound_when_device_connected");
			pref.setEnabled(!vibrateChecked);
			pref = manager.findPreference("preference_sound_when_device_disconnected");
			pref.setEnabled(!vibrateChecked);
			
		}
    	
    	
    }
    
    
    public static class AboutFragment extends PreferenceFragment {

    	@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            addPreferencesFromResource(R.xml.settings_header_about);
        }
    	
    	@Override
		public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
			boolean bRet = true;
			String sKey = preference.getKey();
			
			if (sKey != null) {
				if (sKey.equals("preferences_write_me")) {
					
			    	// ACTION_SENDTO with a mailto URI narrows the chooser to mail-capable apps,
			    	// and the recipient travels in the URI rather than in an extra.
			    	Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "developer@mail.example", null));
			    	emailIntent.putExtra(Intent.EXTRA_SUBJECT, "AutoBluetooth");
			    	startActivity(Intent.createChooser(emailIntent, "Send email..."));
			    	
				} else if (sKey.equals("preferences_send_log")) {
					
					String filename="AutoBluetooth_log.txt";
					// The attachment path is a fixed file name in the root of external storage; it
					// is handed to the receiving app as a file Uri in EXTRA_STREAM, while
					// EXTRA_EMAIL carries the recipients as a string array.
					File filelocation= new File(Environment.getExternalStorageDirectory().getAbsolutePath(),filename);
					Uri path=Uri.fromFile(filelocation);
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("vnd.android.cursor.dir/email");
					String to[] = {"developer@mail.example"};
					emailIntent.putExtra (Intent.EXTRA_EMAIL, to);
					emailIntent.putExtra(Intent.EXTRA_STREAM, path);
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "AutoBluetooth log file");
					startActivity(Intent.createChooser(emailIntent , "Send log file"));
					
				} else {
					bRet = super.onPreferenceTreeClick(preferenceScreen, preference);
				}
			} else {
				bRet = super.onPreferenceTreeClick(preferenceScreen, preference);
			}

			return bRet;
		}
    	
    	
    	
    }
    
    
    public static class ResetFragment extends PreferenceFragment {

    	@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            addPreferencesFromResource(R.xml.settings_header_reset);
        }
    	
    	@Override
		public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
			boolean bRet = true;
			String sKey = preference.getKey();
			
			if (sKey != null) {
				if (sKey.equals("reset_bt_state")) {
					
					// Each reset key opens its own dialog fragment on the activity's fragment
					// manager instead of acting here; an empty tag is passed, so the dialog is not
					// meant to be found again by tag.
					ResetBluetoothDialogFragment choiceFrag = new ResetBluetoothDialogFragment();
	            	choiceFrag.show(getFragmentManager(), "");
					
				} else if (sKey.equals("reset_trigger_list")) {
					
					ResetTriggerListDialogFragment choiceFrag = new ResetTriggerListDialogFragment();
	            	choiceFrag.show(getFragmentManager(), "");
	            	
				} else {
					bRet = super.onPreferenceTreeClick(preferenceScreen, preference);
				}
			} else {
				bRet = super.onPreferenceTreeClick(preferenceScreen, preference);
			}

			return bRet;
		}
    	
    	
    }
    
    
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Populate the activity with the top-level headers.
     */
    
    @Override
    public void onBuildHeaders(List<Header> target) {
    	// The Pro check runs each time the header list is built, so a change in Pro state shows
    	// only after the headers are rebuilt.
    	if (Pro.isPro(getBaseContext()))
    		loadHeadersFromResource(R.xml.settings_header_pro, target);
    	else
    		loadHeadersFromResource(R.xml.settings_header, target);
    }
    
   	@Override
  	protected boolean isValidFragment(String fragmentName) {
  		// PreferenceActivity calls this before instantiating a fragment named by a header. For
  		// apps targeting API 19 or later, the default implementation rejects every name, so each
  		// fragment class must be listed here, and any other name is refused.
  		return GoPROFragment.class.getName().equals(fragmentName)
  				|| GeneralFragment.class.getName().equals(fragmentName)
  				|| BluetoothFragment.class.getName().equals(fragmentName)
  				|| NotificationFragment.class.getName().equals(fragmentName)
  				|| AboutFragment.class.getName().equals(fragmentName)
  				|| ResetFragment.class.getName().equals(fragmentName);
  	}
   	
  	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Logs the request code, result code and returned intent, then passes them on unchanged;
        // nothing in this activity acts on the result itself.
        ABTLog.i("REQUEST CODE = " + requestCode);
        ABTLog.i("RESULT CODE = " + resultCode);
        ABTLog.i("INTENT = " + intent);
        
        super.onActivityResult(requestCode, resultCode, intent);
    }

}
