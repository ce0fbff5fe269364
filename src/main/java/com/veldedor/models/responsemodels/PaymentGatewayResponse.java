/*
 * Gson reads the payment options reply: a gateway list, a cash flag, and a wallet flag with its
 * amount and currency code.
 */
package com.veldedor.models.responsemodels;

import com.google.gson.annotations.SerializedName;
import com.veldedor.models.datamodels.PaymentGateway;

import java.util.List;

/**
 * The gateways offered for a place, with the wallet balance and the cash option.
 */
public class PaymentGatewayResponse {

    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    /**
     * Unlike most list fields in these models, paymentGateway has no initial value, so it is null
     * when the key is absent and must be checked before use.
     */
    @SerializedName("payment_gateway")
    private List<PaymentGateway> paymentGateway;
    @SerializedName("is_cash_payment_mode")
    private boolean cashPaymentMode;
    /**
     * The field useWallet is read from the key is_use_wallet.
     */
    @SerializedName("is_use_wallet")
    private boolean useWallet;
    /**
     * The amount is a double that pairs with walletCurrencyCode; it reads 0.0 when the key is
     * missing.
     */
    @SerializedName("wallet_amount")
    private double walletAmount;
    @SerializedName("wallet_currency_code")
    private String walletCurrencyCode;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<PaymentGateway> getPaymentGateway() {
        return paymentGateway;
    }

    public boolean isCashPaymentMode() {
        return cashPaymentMode;
    }

    public boolean isUseWallet() {
        return useWallet;
    }

    public double getWalletAmount() {
        return walletAmount;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }
}
