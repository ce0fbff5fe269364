// Stand-in for the Stripe Android SDK (billing through Stripe's servers, unreachable here):
// SetupIntent, a setup_intent as Stripe's API describes it (id, status, payment_method); fromJson reads that JSON object.
package com.stripe.android.model;

import org.json.JSONObject;

public final class SetupIntent extends StripeIntent {

    private SetupIntent(JSONObject json) {
        super(json);
    }

    public static SetupIntent fromJson(JSONObject json) {
        return json == null || !"setup_intent".equals(json.optString("object")) ? null : new SetupIntent(json);
    }
}
