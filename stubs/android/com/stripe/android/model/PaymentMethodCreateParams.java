// Stand-in for the Stripe Android SDK (billing through Stripe's servers, unreachable here):
// PaymentMethodCreateParams, a card payment method to create (card + billing details).
// toParamMap() gives the parameters as Stripe's API names them.
package com.stripe.android.model;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * In this stub only a card can be built: create rejects a null card, and toParamMap nests the card
 * under "card", adding billing_details only when given.
 */
public final class PaymentMethodCreateParams {

    private final Card card;
    private final PaymentMethod.BillingDetails billingDetails;

    private PaymentMethodCreateParams(Card card, PaymentMethod.BillingDetails billingDetails) {
        this.card = card;
        this.billingDetails = billingDetails;
    }

    public static PaymentMethodCreateParams create(Card card, PaymentMethod.BillingDetails billingDetails) {
        if (card == null) throw new NullPointerException("card must not be null");
        return new PaymentMethodCreateParams(card, billingDetails);
    }

    public Map<String, Object> toParamMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", "card");
        map.put("card", card.toParamMap());
        if (billingDetails != null) map.put("billing_details", billingDetails.toParamMap());
        return map;
    }

    public static final class Card {
        private final String number;
        private final Integer expiryMonth;
        private final Integer expiryYear;
        private final String cvc;

        Card(String number, Integer expiryMonth, Integer expiryYear, String cvc) {
            this.number = number;
            this.expiryMonth = expiryMonth;
            this.expiryYear = expiryYear;
            this.cvc = cvc;
        }

        public Map<String, Object> toParamMap() {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("number", number);
            map.put("exp_month", expiryMonth);
            map.put("exp_year", expiryYear);
            map.put("cvc", cvc);
            return map;
        }
    }
}
