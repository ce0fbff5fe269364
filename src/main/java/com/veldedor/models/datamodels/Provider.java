/*
 * The read-only name, image URL and phone of the assigned delivery man, filled by Gson. Any of
 * them is null when its key is missing.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * The delivery man assigned to an active order.
 */
public class Provider {

    @SerializedName("name")
    private String name;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("phone")
    private String phone;

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPhone() {
        return phone;
    }
}
