/*
 * Shows a long Snackbar with the given message over the activity's root view, with its background
 * set to the app's default colour and the bar moved to the centre of the screen.
 */
package daldavio.octopart_test.ViewsInflator;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import daldavio.octopart_test.R;

public class Error {

    public static void show(Activity activity, String message) {
        Snackbar snackbar = Snackbar.make(activity.getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        view.setBackgroundColor(activity.getResources().getColor(R.color.octopart_default));
        // The cast assumes the Snackbar view's parent uses FrameLayout params. Setting gravity
        // CENTER moves the bar from the bottom edge to the middle.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        snackbar.show();
    }
}
