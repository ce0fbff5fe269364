// Stand-in for the Stripe Android SDK (billing through Stripe's servers, unreachable here):
// ConfirmSetupIntentParams, the SetupIntent (by client secret) to confirm with a new card
// payment method.
package com.stripe.android.model;

public final class ConfirmSetupIntentParams {

    private final String clientSecret;
    private final PaymentMethodCreateParams paymentMethodCreateParams;

    private ConfirmSetupIntentParams(String clientSecret, PaymentMethodCreateParams params) {
        this.clientSecret = clientSecret;
        this.paymentMethodCreateParams = params;
    }

    public static ConfirmSetupIntentParams create(PaymentMethodCreateParams paymentMethodCreateParams,
                                                  String clientSecret) {
        if (paymentMethodCreateParams == null) throw new NullPointerException("paymentMethodCreateParams must not be null");
        if (clientSecret == null) throw new NullPointerException("clientSecret must not be null");
        return new ConfirmSetupIntentParams(clientSecret, paymentMethodCreateParams);
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
