/*
 * Gson reads a store's products and schedule: a ProductGroup list, a StoreTime list, the store's
 * timezone and a server time string.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.ProductGroup;
import com.veldedor.models.datamodels.StoreTime;

import java.util.ArrayList;
import java.util.List;

/**
 * A store's product groups with their products, its opening times and timezone, and the server's time (UTC) that
 * tells whether it is open now.
 */
public class StoreProductResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("product_groups")
    private List<ProductGroup> productGroups = new ArrayList<>();
    /**
     * Uses the same StoreTime type as CartResponse's store_time, and starts empty when the key is
     * absent.
     */
    @SerializedName("store_time")
    private List<StoreTime> storeTime = new ArrayList<>();
    @SerializedName("timezone")
    private String timezone;
    /**
     * Kept as the raw String; the caller must parse it and compare it with storeTime in the
     * store's timezone.
     */
    @SerializedName("server_time")
    private String serverTime;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<ProductGroup> getProductGroups() {
        return productGroups;
    }

    public List<StoreTime> getStoreTime() {
        return storeTime;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getServerTime() {
        return serverTime;
    }
}
