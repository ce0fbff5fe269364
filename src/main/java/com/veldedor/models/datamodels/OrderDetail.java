/*
 * A read-only record that Gson fills from an order history detail. It holds the order's identity,
 * status and delivery type, and its dated status steps. For both the delivery man and the store,
 * it holds a flag saying whether the user rated and the rating given.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The order part of an order history detail.
 */
public class OrderDetail {

    @SerializedName("id")
    private String id;
    @SerializedName("unique_id")
    private int uniqueId;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("order_status")
    private int orderStatus;
    @SerializedName("delivery_type")
    private int deliveryType;
    /**
     * The list starts empty, so getStatusTime returns an empty list rather than null when the key
     * is missing. The steps keep the order in which the JSON array lists them.
     */
    @SerializedName("status_time")
    private List<Status> statusTime = new ArrayList<>();
    /**
     * Each rating means something only when its is_user_rated flag is true. A missing rating reads
     * as 0.0.
     */
    @SerializedName("is_user_rated_to_provider")
    private boolean userRatedToProvider;
    @SerializedName("user_rating_to_provider")
    private double userRatingToProvider;
    @SerializedName("is_user_rated_to_store")
    private boolean userRatedToStore;
    @SerializedName("user_rating_to_store")
    private double userRatingToStore;

    public String getId() {
        return id;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public List<Status> getStatusTime() {
        return statusTime;
    }

    public boolean isUserRatedToProvider() {
        return userRatedToProvider;
    }

    public double getUserRatingToProvider() {
        return userRatingToProvider;
    }

    public boolean isUserRatedToStore() {
        return userRatedToStore;
    }

    public double getUserRatingToStore() {
        return userRatingToStore;
    }
}
