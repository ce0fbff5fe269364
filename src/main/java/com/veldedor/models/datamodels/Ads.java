package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * An advertisement banner shown in the store list.
 */
public class Ads {

    @SerializedName("image_url")
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }
}
