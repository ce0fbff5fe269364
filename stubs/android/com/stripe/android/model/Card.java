// Stand-in for the Stripe Android SDK (billing through Stripe's servers, unreachable here):
// model.Card, the card entered in a CardMultilineWidget (number, expiry, CVC). getLast4 and
// getBrand come from the number; toPaymentMethodParamsCard gives the card part of a
// PaymentMethodCreateParams.
package com.stripe.android.model;

public final class Card {

    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    private Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number == null ? null : number.replaceAll("[\\s-]", "");
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    public static Card create(String number, Integer expMonth, Integer expYear, String cvc) {
        return new Card(number, expMonth, expYear, cvc);
    }

    public String getLast4() {
        if (number == null || number.length() < 4) return null;
        return number.substring(number.length() - 4);
    }

    public CardBrand getBrand() {
        return CardBrand.fromCardNumber(number);
    }

    public PaymentMethodCreateParams.Card toPaymentMethodParamsCard() {
        return new PaymentMethodCreateParams.Card(number, expMonth, expYear, cvc);
    }

    @Override
    public String toString() {
        return "Card{brand=" + getBrand() + ", last4=" + getLast4() + ", exp=" + expMonth + "/" + expYear + "}";
    }
}
