/*
 * Gson fills this from a wallet top-up reply: when success is true, wallet holds the new balance
 * and wallet_currency_code names its currency; when it is false, error_code is the value to read.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of a wallet top-up: the new balance and its currency.
 */
public class WalletResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private int message;
    @SerializedName("error_code")
    private int errorCode;
    /**
     * A double, so a balance such as 12.5 keeps its fraction; formatting it for display is left to
     * the caller.
     */
    @SerializedName("wallet")
    private double wallet;
    @SerializedName("wallet_currency_code")
    private String walletCurrencyCode;

    public boolean isSuccess() {
        return success;
    }

    public int getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getWallet() {
        return wallet;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }
}
