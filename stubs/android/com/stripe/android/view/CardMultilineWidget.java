// Stand-in for the Stripe Android SDK (billing through Stripe's servers, unreachable here):
// CardMultilineWidget, a plain vertical LinearLayout with three EditTexts: card number, expiry
// ("MM/YY") and CVC (the widget's children 0, 1 and 2, hints "Card number", "MM/YY", "CVC").
// validateAllFields() checks them (number: 12-19 digits, 15 for American Express, passing the Luhn
// check; expiry: month 1-12, not before the current month; CVC: 3 digits, or 3-4 for American
// Express), sets an error on each bad field and clears it on good ones. getCard() returns the
// model.Card (brand from the number prefix) or null while any field is invalid. setCardNumber,
// setExpiryDate and setCvcCode fill the fields.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;
import com.stripe.android.model.CardBrand;

import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardMultilineWidget extends LinearLayout {

    private static final Pattern EXPIRY = Pattern.compile("^(\\d{1,2})\\s*/?\\s*(\\d{2}|\\d{4})$");

    private EditText cardNumberEditText;
    private EditText expiryDateEditText;
    private EditText cvcEditText;

    public CardMultilineWidget(Context context) {
        super(context);
        init(context);
    }

    public CardMultilineWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardMultilineWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The three fields are plain EditTexts that keep the typed text as it is, and no postal code
     * field is built; the SDK's widget uses its own field views, which format the number and
     * expiry while they are typed and can also show a postal code field.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        cardNumberEditText = field(context, "Card number", InputType.TYPE_CLASS_NUMBER);
        expiryDateEditText = field(context, "MM/YY", InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        cvcEditText = field(context, "CVC", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    private EditText field(Context context, String hint, int inputType) {
        EditText e = new EditText(context);
        e.setId(generateViewId());
        e.setHint(hint);
        e.setInputType(inputType);
        e.setSingleLine(true);
        addView(e, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return e;
    }

    public void setCardNumber(String cardNumber) {
        cardNumberEditText.setText(cardNumber);
    }

    public void setExpiryDate(int month, int year) {
        expiryDateEditText.setText(String.format(Locale.US, "%02d/%02d", month, year % 100));
    }

    public void setCvcCode(String cvcCode) {
        cvcEditText.setText(cvcCode);
    }

    public boolean validateAllFields() {
        boolean numberOk = number() != null;
        boolean expiryOk = expiry() != null;
        boolean cvcOk = cvc() != null;
        cardNumberEditText.setError(numberOk ? null : "Your card's number is invalid.");
        expiryDateEditText.setError(expiryOk ? null : "Your card's expiration date is invalid.");
        cvcEditText.setError(cvcOk ? null : "Your card's security code is invalid.");
        return numberOk && expiryOk && cvcOk;
    }

    public Card getCard() {
        if (!validateAllFields()) return null;
        int[] exp = expiry();
        return Card.create(number(), exp[0], exp[1], cvc());
    }

    /** The card number if valid, else null. */
    private String number() {
        String n = cardNumberEditText.getText().toString().replaceAll("[\\s-]", "");
        if (!n.matches("\\d{12,19}")) return null;
        if (CardBrand.fromCardNumber(n) == CardBrand.AmericanExpress && n.length() != 15) return null;
        int sum = 0;
        boolean twice = false;
        for (int i = n.length() - 1; i >= 0; i--) {
            int d = n.charAt(i) - '0';
            if (twice) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
            twice = !twice;
        }
        return sum % 10 == 0 ? n : null;
    }

    /** {month, four-digit year} if the expiry is valid and not past, else null. */
    private int[] expiry() {
        Matcher m = EXPIRY.matcher(expiryDateEditText.getText().toString().trim());
        if (!m.matches()) return null;
        int month = Integer.parseInt(m.group(1));
        int year = Integer.parseInt(m.group(2));
        if (year < 100) year += 2000;
        if (month < 1 || month > 12) return null;
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        if (year < thisYear || (year == thisYear && month < thisMonth)) return null;
        return new int[]{month, year};
    }

    /** The CVC if valid for the card's brand, else null. */
    private String cvc() {
        String c = cvcEditText.getText().toString().trim();
        boolean amex = CardBrand.fromCardNumber(cardNumberEditText.getText().toString()) == CardBrand.AmericanExpress;
        return c.matches(amex ? "\\d{3,4}" : "\\d{3}") ? c : null;
    }
}
