/*
 * Robolectric tests of the category screen against a stub parts API. Before each test
 * AppHost.prepare runs, the main screen starts, and its category list is kept. The tests check the
 * first level of categories and its images, drilling down and resetting, how a failed reload is
 * reported, and the links of the about screen. Network answers arrive later, so every check that
 * depends on one waits with AppHost.idleUntil.
 */
package daldavio.octopart_test;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import daldavio.octopart_test.adaptors.CategoryAdaptor;
import daldavio.octopart_test.models.Category;

import partsapi.AppHost;
import partsapi.PartsApiStub;

import static daldavio.octopart_test.Screens.text;
import static daldavio.octopart_test.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void start() throws Exception {
        AppHost.prepare();
        activity = Screens.start();
        list = activity.findViewById(R.id.list);
    }

    @Test
    public void opensOnTheRootsChildren() throws Exception {
        assertEquals("Electronic Parts", text(activity.getWindow().getDecorView(), R.id.categories_stack));
        assertEquals(Arrays.asList("Passive Components", "Semiconductors", "Connectors"), texts(list, R.id.category_name));
        assertEquals(Arrays.asList("6", "2", "0"), texts(list, R.id.category_hits));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.has_more).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.has_more).getVisibility());
        ImageView image = list.getChildAt(0).findViewById(R.id.category_image);
        // Waits for the first thumbnail to load at the 200 pixel size before checking that
        // rebinding clears it.
        AppHost.idleUntil(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 200);

        CategoryAdaptor adaptor = (CategoryAdaptor) list.getAdapter();
        // An image set written as {} has no images, so getValidImage gives an empty URL and
        // nothing is loaded. Binding this fourth category into the first row's holder checks that
        // a recycled row drops its earlier picture.
        adaptor.add(new Gson().fromJson("{\"name\": \"Cables\", \"imagesets\": [{}]}", Category.class));
        adaptor.onBindViewHolder((CategoryAdaptor.ViewHolder) list.getChildViewHolder(list.getChildAt(0)), 3);
        assertNull(image.getDrawable());
    }

    @Test
    public void drillDownThenReset() throws Exception {
        list.getChildAt(0).performClick();
        // The row is clicked twice before the list changes. The breadcrumb check below shows that
        // only one level is entered.
        list.getChildAt(0).performClick();
        AppHost.idleUntil(() -> texts(list, R.id.category_name).equals(Arrays.asList("Resistors", "Capacitors")));
        assertEquals("Electronic Parts->Passive Components", text(activity.getWindow().getDecorView(), R.id.categories_stack));

        activity.findViewById(R.id.rest_categories).performClick();
        AppHost.idleUntil(() -> list.getChildCount() == 3);
        assertEquals("Passive Components", texts(list, R.id.category_name).get(0));
        assertEquals("Electronic Parts", text(activity.getWindow().getDecorView(), R.id.categories_stack));
    }

    @Test
    public void noConnectionDropsTheOverlayAndSaysSo() throws Exception {
        PartsApiStub down = new PartsApiStub();
        // Stopping the stub leaves a base URL on which the connection fails.
        down.stop();
        reloadFailsFrom(down.baseUrl());
    }

    @Test
    public void errorPageDropsTheOverlayAndSaysSo() throws Exception {
        // Port 0 lets the system pick a free loopback port. Every path answers 503 with an HTML
        // page instead of JSON.
        HttpServer errorPage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        errorPage.createContext("/", exchange -> {
            byte[] page = "<html><body>Service Unavailable</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(503, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        errorPage.start();
        reloadFailsFrom("http://127.0.0.1:" + errorPage.getAddress().getPort());
        errorPage.stop(0);
    }

    private void reloadFailsFrom(String base) throws Exception {
        // OctopartURLBuilder reads this property each time a builder is made, so the reload that
        // follows goes to base.
        System.setProperty("octopart.api.base", base);
        activity.findViewById(R.id.rest_categories).performClick();
        View screen = activity.getWindow().getDecorView();
        // Right after the click exactly one progress overlay is up. Once the failure message
        // appears none remains and the list is empty, so a refused connection and a 503 page end
        // the same way.
        assertEquals(1, Screens.find(screen, ProgressBar.class).size());
        AppHost.idleUntil(() -> Screens.find(screen, TextView.class).stream()
                .anyMatch(view -> view.getText().toString().equals("No Internet Connection")));
        assertTrue(Screens.find(screen, ProgressBar.class).isEmpty());
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aboutFromTheMenu() throws Exception {
        Screens.clickMenuItem(activity, R.id.about);
        AboutActivity about = (AboutActivity) AppHost.next(activity);
        // Each of these texts holds a link. Clicking its first span must start a view intent for
        // that exact URL.
        for (int id : new int[]{R.id.html_content, R.id.open_source, R.id.contact_us}) {
            TextView textView = about.findViewById(id);
            URLSpan link = ((android.text.Spanned) textView.getText()).getSpans(0, textView.length(), URLSpan.class)[0];
            link.onClick(textView);
            Intent opened = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(link.getURL(), opened.getDataString());
        }
        // The first button on the about screen opens the site address from the octopart_url
        // string.
        Screens.find(about.getWindow().getDecorView(), Button.class).get(0).performClick();
        Intent visit = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertEquals(about.getString(R.string.octopart_url), visit.getDataString());
    }
}
