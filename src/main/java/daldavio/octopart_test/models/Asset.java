package daldavio.octopart_test.models;

/**
 * A file of the API: an image of an image set, or a datasheet.
 */
public class Asset {

    private String url = "";

    public String getUrl() { return url; }
}
