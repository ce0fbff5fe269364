/*
 * Filled by Gson or built in code through the no-argument constructor and setters. Nearly every
 * field has a setter, so an entry can be made without any JSON. isPaymentModeCash reads its own
 * flag, and no setter ties that flag to the id.
 */
package com.veldedor.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A payment gateway offered on the payment screen; id "0" is the local cash entry.
 */
public class PaymentGateway {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("is_payment_mode_cash")
    private boolean paymentModeCash;
    @SerializedName("payment_key")
    private String paymentKey;
    @SerializedName("payment_key_id")
    private String paymentKeyId;

    /**
     * Both Gson and client code use this constructor. All fields start as null or false.
     */
    public PaymentGateway() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPaymentModeCash() {
        return paymentModeCash;
    }

    public void setPaymentModeCash(boolean paymentModeCash) {
        this.paymentModeCash = paymentModeCash;
    }

    public void setPaymentKey(String paymentKey) {
        this.paymentKey = paymentKey;
    }

    public String getPaymentKeyId() {
        return paymentKeyId;
    }

    public void setPaymentKeyId(String paymentKeyId) {
        this.paymentKeyId = paymentKeyId;
    }
}
