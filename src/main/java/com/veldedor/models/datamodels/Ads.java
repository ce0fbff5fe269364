/*
 * A Gson model that is read-only after parsing. Each field is null when its key is missing from
 * the JSON.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * An advertisement banner shown in the store list; it may name the store it advertises.
 */
public class Ads {

    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("store_id")
    private String storeId;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStoreId() {
        return storeId;
    }
}
