/*
 * Gson fills the invoice reply into read-only fields. Every object and String field is null when
 * its key is missing, because none of them has an initial value.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.OrderPayment;

/**
 * An order's invoice: its payment summary and currency; a priced courier order also gives the cart
 * and order payment that it is paid and ordered under.
 */
public class InvoiceResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("currency")
    private String currency;
    /**
     * The OrderPayment object holds the invoice figures, while currency comes from a separate
     * top-level key.
     */
    @SerializedName("order_payment")
    private OrderPayment orderPayment;
    /**
     * cartId and orderPaymentId read null for replies that leave them out.
     */
    @SerializedName("cart_id")
    private String cartId;
    @SerializedName("order_payment_id")
    private String orderPaymentId;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCurrency() {
        return currency;
    }

    public OrderPayment getOrderPayment() {
        return orderPayment;
    }

    public String getCartId() {
        return cartId;
    }

    public String getOrderPaymentId() {
        return orderPaymentId;
    }
}
