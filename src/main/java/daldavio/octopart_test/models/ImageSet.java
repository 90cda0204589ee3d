package daldavio.octopart_test.models;

import com.google.gson.annotations.SerializedName;

public class ImageSet {

    @SerializedName("swatch_image") private Asset swatchImage;
    @SerializedName("small_image") private Asset smallImage;
    @SerializedName("medium_image") private Asset mediumImage;
    @SerializedName("large_image") private Asset largeImage;
    @SerializedName("credit_string") private String creditString;

    public String getCreditString() { return creditString; }

    /**
     * The first image the set has, from medium to swatch; an asset with an empty URL when it has
     * none.
     */
    public Asset getValidImage() {
        for (Asset asset : new Asset[]{mediumImage, largeImage, smallImage, swatchImage})
            if (asset != null)
                return asset;
        return new Asset();
    }
}
