/* Stand-in for the support library's ViewCompat, the one member the process-button aar calls. */
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static void postInvalidateOnAnimation(View view) {
        // Calls the platform method directly; ViewCompat falls back below API 16.
        view.postInvalidateOnAnimation();
    }
}
