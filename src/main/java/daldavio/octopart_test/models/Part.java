/*
 * Holds one part as Gson parses it from a reply: its identity, manufacturer, web URL and the
 * optional detail collections.
 */
package daldavio.octopart_test.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Specs, image sets, datasheets and descriptions are only filled when the request includes them.
 */
public class Part {

    private String uid, mpn;
    private Manufacturer manufacturer;
    @SerializedName("octopart_url") private String octopartUrl;
    /**
     * These initializers leave empty collections when the JSON omits a key, so PartAdaptor and
     * PartFragment can iterate them without null checks. specs is keyed by the reply's spec keys.
     */
    private Map<String, SpecValue> specs = new LinkedHashMap<>();
    private ArrayList<ImageSet> imagesets = new ArrayList<>();
    private ArrayList<Asset> datasheets = new ArrayList<>();
    private ArrayList<Description> descriptions = new ArrayList<>();

    public String getUid() { return uid; }

    public String getMpn() { return mpn; }

    public Manufacturer getManufacturer() { return manufacturer; }

    public String getOctopartUrl() { return octopartUrl; }

    public Map<String, SpecValue> getSpecs() { return specs; }

    public ArrayList<ImageSet> getImagesets() { return imagesets; }

    public ArrayList<Asset> getDatasheets() { return datasheets; }

    public ArrayList<Description> getDescriptions() { return descriptions; }

    public static class Manufacturer {

        private String name;

        public String getName() { return name; }
    }

    /**
     * Only the value text is read, and PartFragment shows each one as its own paragraph.
     */
    public static class Description {

        private String value;

        public String getValue() { return value; }
    }
}
