/*
 * Result list of a search reply; it stays an empty list when the JSON omits it.
 */
package daldavio.octopart_test.models;

import java.util.ArrayList;

public class GenricSearchResponse {

    private ArrayList<GenricSearchResult> results = new ArrayList<>();

    public ArrayList<GenricSearchResult> getResults() { return results; }
}
