/*
 * A read-only pair that Gson fills: the order's id string and its numeric unique id. There are no
 * setters.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * An order of the user at a store that still awaits a review.
 */
public class RemainingReview {

    @SerializedName("order_id")
    private String orderId;
    @SerializedName("order_unique_id")
    private int orderUniqueId;

    public String getOrderId() {
        return orderId;
    }

    public int getOrderUniqueId() {
        return orderUniqueId;
    }
}
