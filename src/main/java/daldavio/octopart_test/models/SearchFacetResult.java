package daldavio.octopart_test.models;

import java.util.ArrayList;

/**
 * The values of a text spec over the hits. The chosen value and its spinner position are screen
 * state; without a choice the value at that position, the first one, is used.
 */
public class SearchFacetResult implements SpecResult {

    private ArrayList<Facet> facets = new ArrayList<>();
    private transient String filterValue;
    private transient int filterPostion;

    public ArrayList<Facet> getFacets() { return facets; }

    public int getFilterPostion() { return filterPostion; }

    public void setFilterPostion(int filterPostion) { this.filterPostion = filterPostion; }

    public void setFilterValue(String filterValue) { this.filterValue = filterValue; }

    /**
     * Gives key:value, with the value quoted when it has spaces.
     */
    @Override public String buildFilter(String key) {
        String value = filterValue != null ? filterValue : facets.get(filterPostion).getValue();
        return key + ":" + (value.contains(" ") ? "\"" + value + "\"" : value);
    }

    public static class Facet {

        private String value;

        public String getValue() { return value; }
    }
}
