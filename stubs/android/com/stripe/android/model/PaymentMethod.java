// Stand-in for the Stripe Android SDK (billing through Stripe's servers, unreachable here):
// PaymentMethod, here only for its BillingDetails (name, email, phone) and their Builder.
package com.stripe.android.model;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PaymentMethod {

    private PaymentMethod() {
    }

    /**
     * BillingDetails here holds only name, email and phone, and its Builder sets nothing else; the
     * SDK's BillingDetails also carries a billing address.
     */
    public static final class BillingDetails {
        public final String name;
        public final String email;
        public final String phone;

        private BillingDetails(String name, String email, String phone) {
            this.name = name;
            this.email = email;
            this.phone = phone;
        }

        public Map<String, Object> toParamMap() {
            Map<String, Object> map = new LinkedHashMap<>();
            if (name != null) map.put("name", name);
            if (email != null) map.put("email", email);
            if (phone != null) map.put("phone", phone);
            return map;
        }

        public static final class Builder {
            private String name;
            private String email;
            private String phone;

            public Builder() {
            }

            public Builder setName(String name) {
                this.name = name;
                return this;
            }

            public Builder setEmail(String email) {
                this.email = email;
                return this;
            }

            public Builder setPhone(String phone) {
                this.phone = phone;
                return this;
            }

            public BillingDetails build() {
                return new BillingDetails(name, email, phone);
            }
        }
    }
}
