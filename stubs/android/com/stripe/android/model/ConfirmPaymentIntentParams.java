// Stand-in for the Stripe Android SDK (billing through Stripe's servers, unreachable here):
// ConfirmPaymentIntentParams, the PaymentIntent (by client secret) to confirm with an existing
// payment method id.
package com.stripe.android.model;

public final class ConfirmPaymentIntentParams {

    private final String clientSecret;
    private final String paymentMethodId;

    private ConfirmPaymentIntentParams(String clientSecret, String paymentMethodId) {
        this.clientSecret = clientSecret;
        this.paymentMethodId = paymentMethodId;
    }

    public static ConfirmPaymentIntentParams createWithPaymentMethodId(String paymentMethodId, String clientSecret) {
        if (paymentMethodId == null) throw new NullPointerException("paymentMethodId must not be null");
        if (clientSecret == null) throw new NullPointerException("clientSecret must not be null");
        return new ConfirmPaymentIntentParams(clientSecret, paymentMethodId);
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }
}
