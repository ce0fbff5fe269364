// Stand-in for the Stripe Android SDK (billing through Stripe's servers, unreachable here):
// SetupIntent, a setup_intent as Stripe's API describes it (id, client_secret, status, payment_method);
// fromJson reads that JSON object.
package com.stripe.android.model;

import org.json.JSONObject;

public final class SetupIntent implements StripeIntent {

    private final String id;
    private final String clientSecret;
    private final Status status;
    private final String paymentMethodId;

    private SetupIntent(String id, String clientSecret, Status status, String paymentMethodId) {
        this.id = id;
        this.clientSecret = clientSecret;
        this.status = status;
        this.paymentMethodId = paymentMethodId;
    }

    public static SetupIntent fromJson(JSONObject json) {
        if (json == null || !"setup_intent".equals(json.optString("object"))) return null;
        String paymentMethodId = null;
        Object pm = json.opt("payment_method");
        if (pm instanceof String) {
            paymentMethodId = (String) pm;
        } else if (pm instanceof JSONObject) {
            paymentMethodId = ((JSONObject) pm).optString("id", null);
        }
        return new SetupIntent(json.optString("id", null),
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
        return "SetupIntent{id=" + id + ", status=" + status + ", paymentMethodId=" + paymentMethodId + "}";
    }
}
