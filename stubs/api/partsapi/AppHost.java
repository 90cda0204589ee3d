// The host's part that Robolectric leaves out, for the start and the tests: the parts API stand-in on
// a free loopback port with the app's base address setting pointed at it, the manifest's Picasso
// provider, starting the activity that an activity asked for, and running the main looper.
package partsapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {

    private static PartsApiStub api;

    public static void prepare() throws IOException {
        if (api == null)
            api = new PartsApiStub();
        System.setProperty("octopart.api.base", api.baseUrl());
        Robolectric.setupContentProvider(PicassoProvider.class, "daldavio.octopart_test.com.squareup.picasso");
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /**
     * Launches the activity that from started last, with its intent.
     */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /**
     * Runs the main looper, its clock 20 ms a step, until the condition holds; fails after ten seconds.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met in 10 s");
            Thread.sleep(20);
        }
    }
}
