/*
 * Shows a first-run introduction of six slides built from string and color resources, with
 * skipping turned off. When the activity is destroyed, it records in the app's preferences that
 * the wizard has been shown.
 */
package it.mf.android.autobluetooth.ui.activities;

import android.Manifest;
import android.os.Bundle;

import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

import it.mf.android.autobluetooth.R;
import it.mf.android.autobluetooth.utils.Preferences;

public class WizardActivity extends IntroActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String[] REQUIRED_SDK_PERMISSIONS = new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE };
        
        // With skipping turned off, the intro offers no shortcut past the slides, so they are
        // stepped through in order.
        setSkipEnabled(false);
        
        // Every slide shares the white background and light blue dark background; only the title
        // and text resources differ, numbered in display order from page1 to page6.
        addSlide(new SimpleSlide.Builder()
                .title(R.string.wizard_page1_title)
                .description(R.string.wizard_page1_text)
                .background(R.color.white)
                .backgroundDark(R.color.light_blue)
                .build());

        addSlide(new SimpleSlide.Builder()
                .title(R.string.wizard_page2_title)
                .description(R.string.wizard_page2_text)
                .background(R.color.white)
                .backgroundDark(R.color.light_blue)
                .build());

        addSlide(new SimpleSlide.Builder()
                .title(R.string.wizard_page3_title)
                .description(R.string.wizard_page3_text)
                .background(R.color.white)
                .backgroundDark(R.color.light_blue)
                .build());

        addSlide(new SimpleSlide.Builder()
                .title(R.string.wizard_page4_title)
                .description(R.string.wizard_page4_text)
                .background(R.color.white)
                .backgroundDark(R.color.light_blue)
                .build());

        addSlide(new SimpleSlide.Builder()
                .title(R.string.wizard_page5_title)
                .description(R.string.wizard_page5_text)
                .background(R.color.white)
                .backgroundDark(R.color.light_blue)
                .build());

        addSlide(new SimpleSlide.Builder()
                .title(R.string.wizard_page6_title)
                .description(R.string.wizard_page6_text)
                .background(R.color.white)
                .backgroundDark(R.color.light_blue)
                .build());

    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// The flag is written whenever the activity is destroyed, whether or not the last slide
    	// was reached, and a configuration change that recreates the activity also sets it.
    	Preferences.setBoolean(getBaseContext(), "preferences_wizard_shown", true);
    }
}
