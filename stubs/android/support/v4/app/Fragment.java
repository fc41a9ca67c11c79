/*
 * Stand-in for the support library's android.support.v4.app.Fragment (not served by any registry).
 * A plain object hosted by a FragmentActivity through its FragmentManager; it is deliberately not
 * an android.app.Fragment, so getActivity() returns the FragmentActivity.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    private FragmentActivity activity;

    void attach(FragmentActivity host) {
        activity = host;
        onAttach(host);
        // onCreate runs at once with a null state and onSaveInstanceState is never called, unlike
        // the support library, which restores saved state.
        onCreate(null);
    }

    View createView(LayoutInflater inflater, ViewGroup container) {
        View view = onCreateView(inflater, container, null);
        if (view != null) {
            onViewCreated(view, null);
        }
        return view;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    /** AndroidAnnotations' fragment builders hand arguments here; nothing in the app reads them. */
    public void setArguments(Bundle args) {
    }

    public final String getString(int resId) {
        return activity.getString(resId);
    }

    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }
}
