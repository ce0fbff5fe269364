// Stand-in for the Stripe Android SDK (billing through Stripe's servers, unreachable here):
// StripeIntent, what PaymentIntent and SetupIntent share, and the Status values with the codes
// Stripe's API uses for them ("requires_payment_method", "succeeded", ...).
package com.stripe.android.model;

public interface StripeIntent {

    String getId();

    String getClientSecret();

    Status getStatus();

    String getPaymentMethodId();

    enum Status {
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
