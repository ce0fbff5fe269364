/*
 * Gson fills the cart reply into read-only fields. Only storeTime has an initial value, so it is
 * empty rather than null when its key is missing; every other object and String field is null in
 * that case.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.OrderPayment;
import com.veldedor.models.datamodels.StoreTime;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart as the server keeps it: its ids, currency, city and invoice, with its store's hours and timezone; or an
 * error code.
 */
public class CartResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    /**
     * cartId and orderPaymentId are separate ids, and each is null when absent.
     */
    @SerializedName("cart_id")
    private String cartId;
    @SerializedName("order_payment_id")
    private String orderPaymentId;
    @SerializedName("currency")
    private String currency;
    @SerializedName("city_id")
    private String cityId;
    /**
     * The full payment object comes alongside its id, and either may be present without the other.
     */
    @SerializedName("order_payment")
    private OrderPayment orderPayment;
    /**
     * Each entry carries its own day number, so look entries up by getDay rather than by their
     * index in the list.
     */
    @SerializedName("store_time")
    private List<StoreTime> storeTime = new ArrayList<>();
    /**
     * The timezone is kept as the server's String; turning it into a zone is left to the caller.
     */
    @SerializedName("timezone")
    private String timezone;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCartId() {
        return cartId;
    }

    public String getOrderPaymentId() {
        return orderPaymentId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCityId() {
        return cityId;
    }

    public OrderPayment getOrderPayment() {
        return orderPayment;
    }

    public List<StoreTime> getStoreTime() {
        return storeTime;
    }

    public String getTimezone() {
        return timezone;
    }
}
