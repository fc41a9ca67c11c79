/*
 * Stand-in for the support library's FragmentManager: attaches fragments to their FragmentActivity
 * and forwards the activity's lifecycle to the fragments its layouts host.
 */
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    private final FragmentActivity activity;
    private final List<Fragment> hosted = new ArrayList<>();

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    FragmentActivity getActivity() {
        return activity;
    }

    View host(Fragment fragment, ViewGroup container) {
        // A fragment hosted late misses onStart and onResume; the support library catches it up.
        hosted.add(fragment);
        fragment.attach(activity);
        return fragment.createView(activity.getLayoutInflater(), container);
    }

    void dispatchStart() {
        for (Fragment f : hosted) f.onStart();
    }

    void dispatchResume() {
        for (Fragment f : hosted) f.onResume();
    }

    void dispatchPause() {
        for (Fragment f : hosted) f.onPause();
    }

    void dispatchStop() {
        for (Fragment f : hosted) f.onStop();
    }

    void dispatchDestroy() {
        for (Fragment f : hosted) {
            f.onDestroyView();
            f.onDestroy();
            f.onDetach();
        }
        hosted.clear();
    }
}
