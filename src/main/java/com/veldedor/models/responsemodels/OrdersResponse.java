/*
 * Gson fills two separate lists, orders with Order items and orderHistory with OrderHistory items.
 * A reply may fill just one of them, and the other stays empty.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.Order;
import com.veldedor.models.datamodels.OrderHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's orders: the current ones and the finished ones (the history).
 */
public class OrdersResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    /**
     * Both lists start empty, so a missing key gives an empty list rather than null.
     */
    @SerializedName("orders")
    private List<Order> orders = new ArrayList<>();
    @SerializedName("order_history")
    private List<OrderHistory> orderHistory = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public List<OrderHistory> getOrderHistory() {
        return orderHistory;
    }
}
