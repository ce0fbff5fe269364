/*
 * Gson assembles a past order's detail from nested objects: OrderDetail, OrderPayment, Store,
 * CartDetail and UserDetail, plus a list of Status entries. Each nested object is null when its
 * key is missing, and only statusTime has an initial value.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.CartDetail;
import com.veldedor.models.datamodels.OrderDetail;
import com.veldedor.models.datamodels.OrderPayment;
import com.veldedor.models.datamodels.Status;
import com.veldedor.models.datamodels.Store;
import com.veldedor.models.datamodels.UserDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * A finished order in full: order, payment, store, cart, user and status history.
 */
public class OrderHistoryDetailResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    /**
     * currency is read from the top level of the reply, not from the payment object.
     */
    @SerializedName("currency")
    private String currency;
    @SerializedName("order_detail")
    private OrderDetail orderDetail;
    /**
     * The key is order_payment_detail, but the type is the same OrderPayment that the cart and
     * invoice replies use.
     */
    @SerializedName("order_payment_detail")
    private OrderPayment orderPaymentDetail;
    @SerializedName("store")
    private Store store;
    @SerializedName("cart_detail")
    private CartDetail cartDetail;
    /**
     * The user is a UserDetail, the same class the login reply uses for the logged-in user.
     */
    @SerializedName("user")
    private UserDetail user;
    /**
     * Starts empty, so it is empty rather than null when status_time is absent.
     */
    @SerializedName("status_time")
    private List<Status> statusTime = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCurrency() {
        return currency;
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public OrderPayment getOrderPaymentDetail() {
        return orderPaymentDetail;
    }

    public Store getStore() {
        return store;
    }

    public CartDetail getCartDetail() {
        return cartDetail;
    }

    public UserDetail getUser() {
        return user;
    }

    public List<Status> getStatusTime() {
        return statusTime;
    }
}
