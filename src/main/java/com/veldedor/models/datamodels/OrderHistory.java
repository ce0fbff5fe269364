/*
 * A summary row that Gson fills for the history list: the server id, the numeric unique_id, the
 * creation time string as sent, and the status code. It has no setters.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * One finished order in the order history list.
 */
public class OrderHistory {

    @SerializedName("id")
    private String id;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("unique_id")
    private int uniqueId;
    @SerializedName("order_status")
    private int orderStatus;

    public String getId() {
        return id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }
}
