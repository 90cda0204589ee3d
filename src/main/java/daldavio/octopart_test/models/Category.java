/*
 * Holds one category as Gson reads it from the API. Children uids and image sets start as empty
 * lists, so callers can iterate them when the JSON omits those keys; num_parts defaults to 0.
 */
package daldavio.octopart_test.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Category {

    private String uid, name;
    @SerializedName("num_parts") private int numParts;
    @SerializedName("children_uids") private ArrayList<String> childrenUids = new ArrayList<>();
    private ArrayList<ImageSet> imagesets = new ArrayList<>();

    public String getUid() { return uid; }

    public String getName() { return name; }

    public int getNumParts() { return numParts; }

    public ArrayList<String> getChildrenUids() { return childrenUids; }

    public ArrayList<ImageSet> getImagesets() { return imagesets; }
}
