// Stand-in for the Stripe Android SDK (billing through Stripe's servers, unreachable here):
// CardBrand, the card network, found from the card number's leading digits (IIN ranges).
package com.stripe.android.model;

/**
 * In this stub, fromCardNumber strips spaces and dashes, then tests prefixes in a fixed order
 * where the first match wins; a null or unmatched number gives Unknown.
 */
public enum CardBrand {
    AmericanExpress("American Express"),
    Discover("Discover"),
    JCB("JCB"),
    DinersClub("Diners Club"),
    Visa("Visa"),
    MasterCard("Mastercard"),
    UnionPay("UnionPay"),
    Unknown("Unknown");

    private final String displayName;

    CardBrand(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public static CardBrand fromCardNumber(String cardNumber) {
        if (cardNumber == null) return Unknown;
        String n = cardNumber.replaceAll("[\\s-]", "");
        if (n.startsWith("34") || n.startsWith("37")) return AmericanExpress;
        if (n.startsWith("4")) return Visa;
        if (inRange(n, 2, 51, 55) || inRange(n, 4, 2221, 2720)) return MasterCard;
        if (n.startsWith("6011") || n.startsWith("64") || n.startsWith("65")) return Discover;
        if (n.startsWith("35")) return JCB;
        if (inRange(n, 3, 300, 305) || n.startsWith("309") || n.startsWith("36")
                || n.startsWith("38") || n.startsWith("39")) return DinersClub;
        if (n.startsWith("62")) return UnionPay;
        return Unknown;
    }

    private static boolean inRange(String number, int digits, int low, int high) {
        if (number.length() < digits) return false;
        try {
            int prefix = Integer.parseInt(number.substring(0, digits));
            return prefix >= low && prefix <= high;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
