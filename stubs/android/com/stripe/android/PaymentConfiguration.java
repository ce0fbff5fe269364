// Stand-in for the Stripe Android SDK (billing through Stripe's servers, unreachable here):
// PaymentConfiguration, the app's Stripe publishable key. init() stores it (in memory and in the
// app's SharedPreferences, as the SDK does); getInstance() reads it back and throws
// IllegalStateException if init() was never called.
package com.stripe.android;

import android.content.Context;
import android.content.SharedPreferences;

public final class PaymentConfiguration {

    private static final String PREFS = "PaymentConfiguration";
    private static final String KEY = "key";
    private static PaymentConfiguration instance;

    private final String publishableKey;

    private PaymentConfiguration(String publishableKey) {
        this.publishableKey = publishableKey;
    }

    public static synchronized void init(Context context, String publishableKey) {
        instance = new PaymentConfiguration(publishableKey);
        prefs(context).edit().putString(KEY, publishableKey).apply();
    }

    public static synchronized PaymentConfiguration getInstance(Context context) {
        if (instance == null) {
            String stored = prefs(context).getString(KEY, null);
            if (stored == null) {
                throw new IllegalStateException("PaymentConfiguration was not initialized. Call PaymentConfiguration.init().");
            }
            instance = new PaymentConfiguration(stored);
        }
        return instance;
    }

    public String getPublishableKey() {
        return publishableKey;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
