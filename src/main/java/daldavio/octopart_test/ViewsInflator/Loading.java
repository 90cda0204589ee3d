/*
 * Adds a loading overlay inflated from layout_loading on top of an activity's root view, and
 * removes it again. The overlay is kept in one static field, so only one is tracked at a time
 * across all activities.
 */
package daldavio.octopart_test.ViewsInflator;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import daldavio.octopart_test.R;

public class Loading {

    private static View view;

    public static void show(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        // Returns early when this overlay is already attached, so repeated show calls do not stack
        // overlays.
        if (view != null && decorView.indexOfChild(view) != -1)
            return;
        view = activity.getLayoutInflater().inflate(R.layout.layout_loading, null);
        decorView.addView(view);
    }

    public static void hide(Activity activity){
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        // Returns only when a tracked overlay is not in this activity's root. Otherwise it removes
        // the overlay and clears the field, so the next show inflates a fresh one.
        if (view != null && decorView.indexOfChild(view) == -1)
            return;
        decorView.removeView(view);
        view = null;
    }
}
