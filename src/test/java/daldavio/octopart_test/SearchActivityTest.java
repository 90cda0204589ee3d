package daldavio.octopart_test;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import partsapi.AppHost;

import static daldavio.octopart_test.Screens.text;
import static daldavio.octopart_test.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void start() throws Exception {
        AppHost.prepare();
    }

    @Test
    public void leafCategoryListsItsParts() throws Exception {
        SearchActivity search = Screens.openResistors();
        assertEquals("Resistors", search.getTitle().toString());
        // The hit counter is read from anywhere in the window, since it is not a row of the list.
        assertEquals("4", text(search.getWindow().getDecorView(), R.id.hits));
        assertEquals(Arrays.asList("RC0603FR-071KL", "CRCW060310K0FKEA", "ERJ-3GEYJ471V", "MFR-25FBF52-4K7"),
                texts(search.findViewById(R.id.list), R.id.part_mpn));
    }

    @Test
    public void textSearchIsLimitedToTheCategoryBelowTheRoot() throws Exception {
        MainActivity main = Screens.start();
        RecyclerView categories = main.findViewById(R.id.list);
        SearchView searchBox = main.findViewById(R.id.searchQuery);
        // Submitting the query (second argument true) starts SearchActivity; with no category
        // opened, the search runs over all parts and finds two Yageo parts.
        searchBox.setQuery("yageo", true);
        SearchActivity everywhere = (SearchActivity) AppHost.next(main);
        RecyclerView parts = everywhere.findViewById(R.id.list);
        AppHost.idleUntil(() -> parts.getChildCount() == 2);
        assertEquals(Arrays.asList("Yageo", "Yageo"), texts(parts, R.id.part_manufacturer));
        // no_data stays hidden while there are results.
        assertEquals(View.GONE, everywhere.findViewById(R.id.no_data).getVisibility());

        // Opening the second root child, whose children include Diodes, limits the same query to
        // that category, which holds no Yageo part, so the no_data message shows and hits reads 0.
        categories.getChildAt(1).performClick();
        AppHost.idleUntil(() -> texts(categories, R.id.category_name).contains("Diodes"));
        searchBox.setQuery("yageo", true);
        SearchActivity inSemiconductors = (SearchActivity) AppHost.next(main);
        AppHost.idleUntil(() -> inSemiconductors.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals("No Parts Found", text(inSemiconductors.findViewById(R.id.no_data), R.id.message));
        assertEquals("0", text(inSemiconductors.getWindow().getDecorView(), R.id.hits));
    }

    /**
     * Opens the filters screen from the search screen and waits for its specs.
     */
    private AllSpecsActivity openFilters(SearchActivity search) throws Exception {
        // The Filters menu item starts AllSpecsActivity, which lists one row per spec the current
        // hits carry, by name.
        Screens.clickMenuItem(search, R.id.filters);
        AllSpecsActivity filters = (AllSpecsActivity) AppHost.next(search);
        RecyclerView specs = filters.findViewById(R.id.list);
        AppHost.idleUntil(() -> specs.getChildCount() == 3);
        assertEquals(Arrays.asList("Case/Package", "Resistance", "Tolerance"), texts(specs, R.id.name));
        return filters;
    }

    /**
     * Each picker is set to the prefix's ordinal, so this expects the pickers to list the prefixes
     * in UnitPrefix order.
     */
    private static void setRange(AllSpecsActivity filters, String min, String max, UnitPrefix unit) {
        ((EditText) filters.findViewById(R.id.min)).setText(min);
        ((EditText) filters.findViewById(R.id.max)).setText(max);
        ((NumberPicker) filters.findViewById(R.id.min_unit_picker)).setValue(unit.ordinal());
        ((NumberPicker) filters.findViewById(R.id.max_unit_picker)).setValue(unit.ordinal());
        filters.findViewById(R.id.apply).performClick();
    }

    private static void awaitHits(Activity activity, String hits) throws InterruptedException {
        // Polls because the count changes only when the asynchronous search answers.
        AppHost.idleUntil(() -> text(activity.getWindow().getDecorView(), R.id.hits).equals(hits));
    }

    /**
     * Done hands the filters back to the search screen as the host does with a result.
     */
    private static void done(SearchActivity search, AllSpecsActivity filters) {
        // Done sets a result and finishes, but Robolectric does not carry results between
        // activities: the request intent search started for a result is taken and the filters
        // screen's code and data are handed back through receiveResult.
        filters.findViewById(R.id.done).performClick();
        Intent request = shadowOf(search).getNextStartedActivityForResult().intent;
        shadowOf(search).receiveResult(request, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
    }

    @Test
    public void filtersNarrowTheSearch() throws Exception {
        SearchActivity search = Screens.openResistors();
        AllSpecsActivity filters = openFilters(search);
        RecyclerView specs = filters.findViewById(R.id.list);
        awaitHits(filters, "4");

        // Tolerance, the third row, is a text spec: checking it shows a spinner of its values in
        // sorted order, and applying 1% leaves 3 of the 4 parts.
        specs.getChildAt(2).findViewById(R.id.checkbox).performClick();
        Spinner spinner = filters.findViewById(R.id.spinner);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertEquals(Arrays.asList("1%", "5%"), Arrays.asList(spinner.getAdapter().getItem(0), spinner.getAdapter().getItem(1)));
        spinner.setSelection(0);
        filters.findViewById(R.id.apply).performClick();
        awaitHits(filters, "3");

        // Resistance is numeric, so checking it shows the range group, with hints giving the stats
        // min and max as doubles.
        specs.getChildAt(1).findViewById(R.id.checkbox).performClick();
        assertEquals(View.VISIBLE, filters.findViewById(R.id.view_group).getVisibility());
        assertEquals("470.0", text(filters.getWindow().getDecorView(), R.id.min_hint));
        assertEquals("10000.0", text(filters.getWindow().getDecorView(), R.id.max_hint));
        // 1 to 5 kilo asks for 1000 to 5000; together with 1% this leaves 2 parts.
        setRange(filters, "1", "5", UnitPrefix.KILO);
        awaitHits(filters, "2");

        // Both filters go back to the search screen, which searches again and lists only the two
        // parts left.
        done(search, filters);
        awaitHits(search, "2");
        assertEquals(Arrays.asList("RC0603FR-071KL", "MFR-25FBF52-4K7"), texts(search.findViewById(R.id.list), R.id.part_mpn));

        // A filters screen opened again and closed at once is expected to return the search to all
        // 4 parts.
        done(search, openFilters(search));
        awaitHits(search, "4");
    }

    @Test
    public void minAboveMaxIsRefusedAndUncheckingDropsTheFilter() throws Exception {
        SearchActivity search = Screens.openResistors();
        AllSpecsActivity filters = openFilters(search);
        RecyclerView specs = filters.findViewById(R.id.list);
        View resistance = specs.getChildAt(1).findViewById(R.id.checkbox);

        resistance.performClick();
        // 5 k as min over 1 k as max is refused with a toast and no search; the range group and
        // Apply stay visible for correcting.
        setRange(filters, "5", "1", UnitPrefix.KILO);
        assertEquals("Min value is largger than Max Value", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, filters.findViewById(R.id.view_group).getVisibility());
        assertEquals(View.VISIBLE, filters.findViewById(R.id.apply).getVisibility());

        setRange(filters, "1", "5", UnitPrefix.KILO);
        awaitHits(filters, "2");
        // Unchecking Resistance drops its filter again, and the count returns to 4.
        resistance.performClick();
        awaitHits(filters, "4");

        filters.findViewById(R.id.done).performClick();
        // Done with no filter still shows a toast and returns RESULT_OK.
        assertEquals("No Filters Applied", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(filters).getResultCode());
    }

    @Test
    public void noHitsMeansNoFilters() throws Exception {
        MainActivity main = Screens.start();
        RecyclerView categories = main.findViewById(R.id.list);
        // The third root child opens the search screen straight away, and that search finds
        // nothing.
        categories.getChildAt(2).performClick();
        SearchActivity search = (SearchActivity) AppHost.next(main);
        AppHost.idleUntil(() -> search.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        Screens.clickMenuItem(search, R.id.filters);
        AllSpecsActivity filters = (AllSpecsActivity) AppHost.next(search);
        // The message is looked for in every TextView of the window, so its view id does not
        // matter.
        assertTrue(Screens.find(filters.getWindow().getDecorView(), android.widget.TextView.class).stream()
                .anyMatch(view -> view.getText().toString().equals("No Filters Found")));
    }
}
