/*
 * Stand-in for the support library's FragmentActivity: an android.app.Activity whose layouts host
 * support Fragments in <fragment android:name="..."> tags, with the lifecycle forwarded to them.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FragmentActivity extends Activity {

    private final FragmentManager fragmentManager = new FragmentManager(this);

    public FragmentManager getSupportFragmentManager() {
        return fragmentManager;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        // Only android:name is read; the support library also accepts the class attribute and
        // keeps the fragment's id and tag.
        String className = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name");
        try {
            Fragment fragment = (Fragment) Class.forName(className).getConstructor().newInstance();
            return fragmentManager.host(fragment, (ViewGroup) parent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot host fragment " + className, e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragmentManager.dispatchStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragmentManager.dispatchResume();
    }

    @Override
    protected void onPause() {
        fragmentManager.dispatchPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        fragmentManager.dispatchStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        fragmentManager.dispatchDestroy();
        super.onDestroy();
    }
}
