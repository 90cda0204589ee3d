/*
 * Unit tests of how the filter models turn a chosen value or range into a filter query, and of how
 * OctopartURLBuilder turns its settings into a request URL. The first test builds the models from
 * JSON with Gson, sets what the user would pick and compares buildFilter's output. The second sets
 * the base address and key as system properties, then reads the built URLs back through OkHttp's
 * HttpUrl accessors.
 */
package daldavio.octopart_test;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import daldavio.octopart_test.models.SearchFacetResult;
import daldavio.octopart_test.models.SearchStatsResult;
import daldavio.octopart_test.services.OctopartURLBuilder;
import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;

/**
 * The filter queries the filters screen hands back, and the URLs the screens ask for.
 */
public class RulesTest {

    @Test
    public void buildFilterGivesAValueOrAScaledRange() {
        SearchFacetResult facet = new Gson().fromJson("{\"facets\": [{\"value\": \"Axial Leaded\"}, {\"value\": \"0603\"}]}", SearchFacetResult.class);
        // Before any setFilterValue the expected filter is the first facet, quoted because "Axial
        // Leaded" holds a space; "0603" below has none and stays bare.
        assertEquals("specs.case_package.value:\"Axial Leaded\"", facet.buildFilter("specs.case_package.value"));
        facet.setFilterValue("0603");
        assertEquals("specs.case_package.value:0603", facet.buildFilter("specs.case_package.value"));

        SearchStatsResult stats = new Gson().fromJson("{\"count\": 3, \"min\": 470, \"max\": 10000}", SearchStatsResult.class);
        stats.setMinFilter(2);
        stats.setMaxFilter(3);
        // The bounds come from the set filters as doubles (2 gives 2.0), not from the min 470 and
        // max 10000 read from JSON.
        assertEquals("specs.resistance.value:[2.0 TO 3.0]", stats.buildFilter("specs.resistance.value"));
        stats.setUnitPrefixMin(UnitPrefix.KILO);
        stats.setUnitPrefixMax(UnitPrefix.MEGA);
        // Each bound is scaled by its own prefix: 2 × 1000 = 2000.0 for kilo and 3 × 1000000 =
        // 3000000.0 for mega.
        assertEquals("specs.resistance.value:[2000.0 TO 3000000.0]", stats.buildFilter("specs.resistance.value"));
    }

    @Test
    public void builderPutsEverySettingInTheQuery() {
        // The expected path /api/v3/parts/search keeps the base's own path ahead of the request
        // type and end point.
        System.setProperty("octopart.api.base", "http://localhost/api/v3");
        System.setProperty("octopart.api.key", "test-key");
        try {
            // Calling setFilters twice is expected to add both values as repeated
            // filter[queries][] parameters in call order; each setInclusions argument becomes its
            // own include[], and a limit of 0 is still sent.
            HttpUrl search = OctopartURLBuilder.getItemsRequest(OctopartURLBuilder.RequestType.Parts, OctopartURLBuilder.EndPoint.Search)
                    .setQuery("4.7 k").setLimit(0).setSpec_drilldown(true).setFilters("category_uids:7542b8484461ae85")
                    .setFilters("specs.tolerance.value:1%").setInclusions("imagesets", "specs").build();
            assertEquals("/api/v3/parts/search", search.encodedPath());
            assertEquals("test-key", search.queryParameter("apikey"));
            assertEquals("4.7 k", search.queryParameter("q"));
            assertEquals("0", search.queryParameter("limit"));
            assertEquals("true", search.queryParameter("spec_drilldown[include]"));
            assertEquals(Arrays.asList("category_uids:7542b8484461ae85", "specs.tolerance.value:1%"), search.queryParameterValues("filter[queries][]"));
            assertEquals(Arrays.asList("imagesets", "specs"), search.queryParameterValues("include[]"));

            // With the UID end point the uid given to buildByUID is the last path segment, and
            // setShows adds show[] values.
            HttpUrl part = OctopartURLBuilder.getItemsRequest(OctopartURLBuilder.RequestType.Parts, OctopartURLBuilder.EndPoint.UID)
                    .setShows("specs").buildByUID("3c1b0e5a7f2d4e01");
            assertEquals("/api/v3/parts/3c1b0e5a7f2d4e01", part.encodedPath());
            assertEquals(Collections.singletonList("specs"), part.queryParameterValues("show[]"));

            HttpUrl categories = OctopartURLBuilder.getItemsRequest(OctopartURLBuilder.RequestType.Categories, OctopartURLBuilder.EndPoint.Search).build();
            assertEquals("/api/v3/categories/search", categories.encodedPath());
        } finally {
            System.clearProperty("octopart.api.key");
        }
    }
}
