/*
 * Gson reads an order push payload into orderId and storeName; both are read-only and null when
 * missing.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;

/**
 * The data of an order push notification.
 */
public class PushDataResponse {

    /**
     * The payload has no success or error_code keys.
     */
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("store_name")
    private String storeName;

    public String getOrderId() {
        return orderId;
    }

    public String getStoreName() {
        return storeName;
    }
}
