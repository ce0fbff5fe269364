/*
 * Gson reads a generic reply into seven read-only fields. A caller reads only the fields its call
 * returns, and the rest stay at false, 0 or null.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;

/**
 * The plain reply of most calls: success with a message code, or an error code. Payment calls
 * add the wallet flag, the paid flag and a client secret with its payment method.
 */
public class IsSuccessResponse {

    @SerializedName("success")
    private boolean success;
    /**
     * message is an int code and reads 0 when the key is absent.
     */
    @SerializedName("message")
    private int message;
    @SerializedName("error_code")
    private int errorCode;
    /**
     * The field names differ from their keys: walletUse is read from is_use_wallet and paymentPaid
     * from is_payment_paid.
     */
    @SerializedName("is_use_wallet")
    private boolean walletUse;
    @SerializedName("is_payment_paid")
    private boolean paymentPaid;
    /**
     * clientSecret and paymentMethod are null unless the reply carries them.
     */
    @SerializedName("client_secret")
    private String clientSecret;
    @SerializedName("payment_method")
    private String paymentMethod;

    public boolean isSuccess() {
        return success;
    }

    public int getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isWalletUse() {
        return walletUse;
    }

    public boolean isPaymentPaid() {
        return paymentPaid;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }
}
