package daldavio.octopart_test.models;

import com.google.gson.JsonElement;

/**
 * The item is kept as JSON, so the caller turns it into a Category or a Part.
 */
public class GenricSearchResult {

    private JsonElement item;

    public JsonElement getItem() { return item; }
}
