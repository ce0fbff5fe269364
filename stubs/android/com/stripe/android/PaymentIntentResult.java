// Stand-in for the Stripe Android SDK (billing through Stripe's servers, unreachable here):
// PaymentIntentResult, what Stripe.onPaymentResult delivers: the PaymentIntent as confirmed.
package com.stripe.android;

import com.stripe.android.model.PaymentIntent;

public final class PaymentIntentResult {

    private final PaymentIntent intent;

    PaymentIntentResult(PaymentIntent intent) {
        this.intent = intent;
    }

    public PaymentIntent getIntent() {
        return intent;
    }
}
