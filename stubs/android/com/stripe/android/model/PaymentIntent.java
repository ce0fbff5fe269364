// Stand-in for the Stripe Android SDK (billing through Stripe's servers, unreachable here):
// PaymentIntent, a payment_intent as Stripe's API describes it (id, client_secret, status, payment_method);
// fromJson reads that JSON object.
package com.stripe.android.model;

import org.json.JSONObject;

public final class PaymentIntent implements StripeIntent {

    private final String id;
    private final String clientSecret;
    private final Status status;
    private final String paymentMethodId;

    private PaymentIntent(String id, String clientSecret, Status status, String paymentMethodId) {
        this.id = id;
        this.clientSecret = clientSecret;
        this.status = status;
        this.paymentMethodId = paymentMethodId;
    }

    public static PaymentIntent fromJson(JSONObject json) {
        if (json == null || !"payment_intent".equals(json.optString("object"))) return null;
        String paymentMethodId = null;
        Object pm = json.opt("payment_method");
        if (pm instanceof String) {
            paymentMethodId = (String) pm;
        } else if (pm instanceof JSONObject) {
            paymentMethodId = ((JSONObject) pm).optString("id", null);
        }
        return new PaymentIntent(json.optString("id", null),
                json.isNull("client_secret") ? null : json.optString("client_secret", null),
                Status.fromCode(json.optString("status")), paymentMethodId);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getClientSecret() {
        return clientSecret;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    @Override
    public String toString() {
        return "PaymentIntent{id=" + id + ", status=" + status + ", paymentMethodId=" + paymentMethodId + "}";
    }
}
