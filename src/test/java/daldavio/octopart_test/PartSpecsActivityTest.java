/*
 * Robolectric tests of the part detail screen, reached as a user would by tapping the first
 * resistor on the search screen. Setup waits until all four pages exist and the images page has
 * its one row. The tests then read each page and check the intents that the web page menu and the
 * image start. Expected URLs are built from the base address property read in setup.
 */
package daldavio.octopart_test;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import daldavio.octopart_test.adaptors.ImageSetAdaptor;
import daldavio.octopart_test.models.ImageSet;
import partsapi.AppHost;

import static daldavio.octopart_test.Screens.text;
import static daldavio.octopart_test.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PartSpecsActivityTest {

    private PartSpecsActivity part;
    private String base;

    /**
     * Taps the first resistor of the search screen and waits for its pages.
     */
    @Before
    public void openFirstResistor() throws Exception {
        AppHost.prepare();
        base = System.getProperty("octopart.api.base");
        SearchActivity search = Screens.openResistors();
        ((RecyclerView) search.findViewById(R.id.list)).getChildAt(0).performClick();
        part = (PartSpecsActivity) AppHost.next(search);
        // Pages and the image list may not exist yet right after the screen starts, so both are
        // awaited before any test reads them.
        AppHost.idleUntil(() -> pages().size() == 4 && list(1).getChildCount() == 1);
    }

    private List<Fragment> pages() {
        // The fragment manager's list is taken to follow page order: specs, images, descriptions,
        // datasheets.
        return part.getSupportFragmentManager().getFragments();
    }

    private RecyclerView list(int page) {
        return pages().get(page).getView().findViewById(R.id.list);
    }

    @Test
    public void pagesShowThePart() {
        assertEquals("RC0603FR-071KL", part.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("Resistance", "Tolerance", "Case/Package"), texts(list(0), R.id.property_name));
        assertEquals(Arrays.asList("1 kΩ", "1%", "0603"), texts(list(0), R.id.property_value));
        assertEquals(Arrays.asList("Yageo images"), texts(list(1), R.id.image_provider));
        // The single description comes back without the two newlines that PartFragment appends.
        assertEquals("Thick film resistor 1 kOhm 1% 0603", text(pages().get(2).getView(), R.id.text));
        TextView datasheets = pages().get(3).getView().findViewById(R.id.text);
        // Datasheet URLs are checked as link spans in the text, not as plain text.
        URLSpan[] links = ((Spanned) datasheets.getText()).getSpans(0, datasheets.length(), URLSpan.class);
        assertEquals(base + "/datasheets/3c1b0e5a7f2d4e01.pdf", links[0].getURL());
    }

    @Test
    public void webPageAndImageOpenOutside() {
        Screens.clickMenuItem(part, R.id.web_page);
        Intent webPage = shadowOf(part).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, webPage.getAction());
        assertEquals(base + "/web/3c1b0e5a7f2d4e01", webPage.getDataString());

        list(1).getChildAt(0).findViewById(R.id.full_product_image).performClick();
        Intent image = shadowOf(part).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, image.getAction());
        assertEquals(base + "/images/3c1b0e5a7f2d4e01.png", image.getDataString());

        ImageSetAdaptor images = (ImageSetAdaptor) list(1).getAdapter();
        // An empty image set has no URL, so rebinding it into the first row must clear the picture
        // and leave the image tap starting nothing.
        images.add(new ImageSet());
        images.onBindViewHolder((ImageSetAdaptor.ViewHolder) list(1).getChildViewHolder(list(1).getChildAt(0)), 1);
        ImageView imageView = list(1).getChildAt(0).findViewById(R.id.full_product_image);
        assertNull(imageView.getDrawable());
        imageView.performClick();
        assertNull(shadowOf(part).getNextStartedActivity());
    }
}
