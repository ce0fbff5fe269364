/*
 * Read-only payment values that Gson fills for an order. Nothing here computes, so total is kept
 * as received and is not rebuilt from cart price, delivery price, tip and promo. The booleans are
 * independent flags rather than one mode field, so several can be true at once.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * The payment summary of an order: totals, the parts an invoice lists, and the flags that
 * choose the payment message.
 */
public class OrderPayment {

    /**
     * All amounts are doubles, so sums built from them can carry binary rounding error. Round them
     * before comparing or showing them.
     */
    @SerializedName("total")
    private double total;
    @SerializedName("total_cart_price")
    private double totalCartPrice;
    @SerializedName("total_delivery_price")
    private double totalDeliveryPrice;
    @SerializedName("tip_amount")
    private double tipAmount;
    @SerializedName("promo_payment")
    private double promoPayment;
    @SerializedName("is_promo_for_delivery_service")
    private boolean promoForDeliveryService;
    @SerializedName("is_store_pay_delivery_fees")
    private boolean storePayDeliveryFees;
    @SerializedName("is_payment_mode_cash")
    private boolean paymentModeCash;
    @SerializedName("is_min_fare_applied")
    private boolean minFareApplied;
    @SerializedName("is_user_pick_up_order")
    private boolean userPickUpOrder;
    @SerializedName("total_time")
    private double totalTime;
    /**
     * totalDistance carries no unit of its own. distanceUnitMile, read together with it, tells
     * whether the value is in miles.
     */
    @SerializedName("total_distance")
    private double totalDistance;
    @SerializedName("is_distance_unit_mile")
    private boolean distanceUnitMile;

    public double getTotal() {
        return total;
    }

    public double getTotalCartPrice() {
        return totalCartPrice;
    }

    public double getTotalDeliveryPrice() {
        return totalDeliveryPrice;
    }

    public double getTipAmount() {
        return tipAmount;
    }

    public double getPromoPayment() {
        return promoPayment;
    }

    public boolean isPromoForDeliveryService() {
        return promoForDeliveryService;
    }

    public boolean isStorePayDeliveryFees() {
        return storePayDeliveryFees;
    }

    public boolean isPaymentModeCash() {
        return paymentModeCash;
    }

    public boolean isMinFareApplied() {
        return minFareApplied;
    }

    public boolean isUserPickUpOrder() {
        return userPickUpOrder;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public boolean isDistanceUnitMile() {
        return distanceUnitMile;
    }
}
