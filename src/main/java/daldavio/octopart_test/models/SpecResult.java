package daldavio.octopart_test.models;

/**
 * A spec that the filters screen can turn into one filter query.
 */
public interface SpecResult {

    /**
     * key is in "specs.<key>.value" form.
     */
    String buildFilter(String key);
}
