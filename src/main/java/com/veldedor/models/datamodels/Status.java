/*
 * A read-only step that Gson fills: an integer status code, the date string as sent, and an image
 * URL that is null when the key is missing.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * One step of an order's status history: the status code, when it happened and an optional image.
 */
public class Status {

    @SerializedName("status")
    private int status;
    @SerializedName("date")
    private String date;
    @SerializedName("image_url")
    private String imageUrl;

    public int getStatus() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
