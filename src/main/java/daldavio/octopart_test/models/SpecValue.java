/*
 * One spec of a part as Gson parses it: its raw values, a display string that starts empty, and
 * its metadata.
 */
package daldavio.octopart_test.models;

import java.util.ArrayList;

public class SpecValue {

    private ArrayList<String> value = new ArrayList<>();
    private String display_value = "";
    private SpecMetadata metadata;

    public ArrayList<String> getValue() { return value; }

    public String getDisplay_value() { return display_value; }

    public SpecMetadata getMetadata() { return metadata; }
}
