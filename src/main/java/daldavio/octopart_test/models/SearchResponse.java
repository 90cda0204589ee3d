package daldavio.octopart_test.models;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * A parts search. The facet, stats and metadata maps are keyed as the API keys them and are only
 * filled when spec drilldown is asked for.
 */
public class SearchResponse extends GenricSearchResponse {

    private int hits;
    @SerializedName("facet_results") private FacetResults fields = new FacetResults();
    @SerializedName("stats_results") private HashMap<String, SearchStatsResult> statsResultHashMap = new HashMap<>();
    @SerializedName("spec_metadata") private HashMap<String, SpecMetadata> specMetadataHashMap = new HashMap<>();

    public int getHits() { return hits; }

    public FacetResults getFields() { return fields; }

    public HashMap<String, SearchStatsResult> getStatsResultHashMap() { return statsResultHashMap; }

    public HashMap<String, SpecMetadata> getSpecMetadataHashMap() { return specMetadataHashMap; }

    public static class FacetResults {

        private HashMap<String, SearchFacetResult> fields = new HashMap<>();

        public HashMap<String, SearchFacetResult> getFields() { return fields; }
    }
}
