package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A product category shown as a tab of a store.
 */
public class ProductGroup {

    @SerializedName("name")
    private String name;
    @SerializedName("image_url")
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
