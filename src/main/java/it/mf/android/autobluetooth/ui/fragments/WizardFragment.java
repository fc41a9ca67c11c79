/*
 * Empty fragment that only binds the fragment_wizard layout through the
 * AndroidAnnotations-generated subclass; it adds no behavior.
 */
package it.mf.android.autobluetooth.ui.fragments;

import android.support.v4.app.Fragment;

import it.mf.android.autobluetooth.R;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.fragment_wizard)
public class WizardFragment extends Fragment {

	public WizardFragment() {
	}
}
