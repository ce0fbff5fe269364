// Stand-in for the Stripe Android SDK (billing through Stripe's servers, unreachable here):
// PaymentIntent, a payment_intent as Stripe's API describes it (id, status, payment_method); fromJson reads that JSON object.
package com.stripe.android.model;

import org.json.JSONObject;

public final class PaymentIntent extends StripeIntent {

    private PaymentIntent(JSONObject json) {
        super(json);
    }

    public static PaymentIntent fromJson(JSONObject json) {
        return json == null || !"payment_intent".equals(json.optString("object")) ? null : new PaymentIntent(json);
    }
}
