// Stand-in for the Stripe Android SDK (billing through Stripe's servers, unreachable here):
// StripeIntent, what PaymentIntent and SetupIntent share (read from Stripe's JSON), and the Status values with the
// codes Stripe's API uses for them ("requires_payment_method", "succeeded", ...).
package com.stripe.android.model;

import org.json.JSONObject;

public abstract class StripeIntent {
    private final String id;
    private final Status status;
    private final String paymentMethodId;

    StripeIntent(JSONObject json) {
        id = json.optString("id", null);
        status = Status.fromCode(json.optString("status"));
        Object paymentMethod = json.opt("payment_method");
        paymentMethodId = paymentMethod instanceof JSONObject ? ((JSONObject) paymentMethod).optString("id", null)
                : paymentMethod instanceof String ? (String) paymentMethod : null;
    }

    public String getId() {
        return id;
    }

    public Status getStatus() {
        return status;
    }

    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public enum Status {
        Canceled("canceled"),
        Processing("processing"),
        RequiresAction("requires_action"),
        RequiresConfirmation("requires_confirmation"),
        RequiresPaymentMethod("requires_payment_method"),
        Succeeded("succeeded"),
        RequiresCapture("requires_capture");

        private final String code;

        Status(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public static Status fromCode(String code) {
            for (Status s : values()) {
                if (s.code.equals(code)) return s;
            }
            return null;
        }

        @Override
        public String toString() {
            return code;
        }
    }
}
