package daldavio.octopart_test.services;

import java.util.Locale;

import okhttp3.HttpUrl;

/**
 * Builds the URLs of the parts API. The base address comes from the system property
 * "octopart.api.base" (the public v3 address by default) and the API key from
 * "octopart.api.key". Every setter adds to the query and returns the builder.
 */
public class OctopartURLBuilder {

    public enum RequestType { Categories, Parts }

    public enum EndPoint { Search, UID }

    private final HttpUrl.Builder builder;

    private OctopartURLBuilder(RequestType requestType, EndPoint endPoint) {
        builder = HttpUrl.get(System.getProperty("octopart.api.base", "https://octopart.com/api/v3")).newBuilder()
                .addPathSegment(requestType.name().toLowerCase(Locale.ROOT));
        if (endPoint == EndPoint.Search)
            builder.addPathSegment("search");
        String apiKey = System.getProperty("octopart.api.key");
        if (apiKey != null)
            builder.addQueryParameter("apikey", apiKey);
    }

    public static OctopartURLBuilder getItemsRequest(RequestType requestType, EndPoint endPoint) {
        return new OctopartURLBuilder(requestType, endPoint);
    }

    /**
     * Adds one filter query, e.g. "parent_uid:<uid>"; each call adds another.
     */
    public OctopartURLBuilder setFilters(String filter) {
        builder.addQueryParameter("filter[queries][]", filter);
        return this;
    }

    public OctopartURLBuilder setInclusions(String... inclusions) {
        for (String inclusion : inclusions)
            builder.addQueryParameter("include[]", inclusion);
        return this;
    }

    public OctopartURLBuilder setShows(String... shows) {
        for (String show : shows)
            builder.addQueryParameter("show[]", show);
        return this;
    }

    public OctopartURLBuilder setLimit(int limit) {
        builder.setQueryParameter("limit", String.valueOf(limit));
        return this;
    }

    public OctopartURLBuilder setQuery(String query) {
        builder.setQueryParameter("q", query);
        return this;
    }

    public OctopartURLBuilder setSpec_drilldown(boolean specDrilldown) {
        builder.setQueryParameter("spec_drilldown[include]", String.valueOf(specDrilldown));
        return this;
    }

    public HttpUrl build() {
        return builder.build();
    }

    /**
     * For the UID end point: the item's uid is the last path segment.
     */
    public HttpUrl buildByUID(String uid) {
        return builder.addPathSegment(uid).build();
    }
}
