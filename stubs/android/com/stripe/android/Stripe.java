// Stand-in for the Stripe Android SDK (billing through Stripe's servers, unreachable here):
// Stripe, the confirm calls and their results. Nothing is sent anywhere and nobody is charged.
// - new Stripe(context, publishableKey): the key must not be blank and must not be a secret
//   key ("sk_..."), as in the SDK (IllegalArgumentException).
// - confirmSetupIntent(fragment, params) / confirmPayment(activity, params) record the request and,
//   playing the SDK's confirmation screen, answer the caller on the main looper: the fragment's or
//   activity's onActivityResult(requestCode, Activity.RESULT_OK, data) runs with the SDK's request
//   code (50001 for setup, 50000 for payment) and data carrying the confirmed intent. Nothing is
//   delivered to a fragment that is no longer added or an activity that is finishing/destroyed.
// - The confirmed intent's status is StripeIntent.Status.RequiresPaymentMethod (the card was not
//   charged/authorised, payment_method null) unless a test first calls the test-only
//   Stripe.setNextOutcome(status), which applies to the next confirm call only and is then reset.
//   Intent id: the part of the client secret before "_secret_" ("seti_123_secret_x" -> "seti_123",
//   "pi_9_secret_y" -> "pi_9"); the whole secret if it has no "_secret_". Payment method id: the one
//   passed to confirmPayment, or a new "pm_..." id made for a setup confirm.
// - onSetupResult / onPaymentResult(requestCode, data, callback): return true only for the request
//   code of that kind of confirm and non-null data; then callback.onSuccess(result) runs on the
//   main looper (onError if data holds no confirmed intent). Otherwise they return false and do
//   nothing.
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.SetupIntent;
import com.stripe.android.model.StripeIntent;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.security.SecureRandom;

public class Stripe {

    private static final int PAYMENT_REQUEST_CODE = 50000;
    private static final int SETUP_REQUEST_CODE = 50001;
    private static final String EXTRA_INTENT = "com.stripe.android.confirmed_intent";
    private static final String ID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static StripeIntent.Status nextOutcome;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String publishableKey;

    public Stripe(Context context, String publishableKey) {
        if (context == null) throw new NullPointerException("context must not be null");
        if (publishableKey == null || publishableKey.trim().isEmpty()) {
            throw new IllegalArgumentException("Invalid Publishable Key: You must use a valid Stripe API key "
                    + "to make a Stripe API request. For more info, see https://stripe.com/docs/keys");
        }
        if (publishableKey.startsWith("sk_")) {
            throw new IllegalArgumentException("Invalid Publishable Key: You are using a secret key instead "
                    + "of a publishable one. For more info, see https://stripe.com/docs/keys");
        }
        // The key is only checked and kept; the Stripe SDK sends it with each API request, but no
        // request is ever made here.
        this.publishableKey = publishableKey;
    }

    /** Test-only: the status that the next confirm call's intent will have (then back to the default). */
    public static synchronized void setNextOutcome(StripeIntent.Status status) {
        nextOutcome = status;
    }

    private static synchronized StripeIntent.Status takeOutcome() {
        StripeIntent.Status status = nextOutcome != null ? nextOutcome : StripeIntent.Status.RequiresPaymentMethod;
        nextOutcome = null;
        return status;
    }

    @SuppressWarnings("deprecation")
    public void confirmSetupIntent(final Fragment fragment, ConfirmSetupIntentParams confirmSetupIntentParams) {
        if (fragment == null || confirmSetupIntentParams == null) throw new NullPointerException("arguments must not be null");
        StripeIntent.Status status = takeOutcome();
        String secret = confirmSetupIntentParams.getClientSecret();
        final Intent data = resultData("setup_intent", secret, status, "pm_" + randomId(24));
        main.post(new Runnable() {
            @Override
            public void run() {
                if (fragment.isAdded()) {
                    // Only the fragment's onActivityResult runs. With the SDK, the result comes
                    // back through the host activity's onActivityResult, which passes it on to the
                    // fragment only if it calls super, so an activity override that skips super
                    // behaves differently there.
                    fragment.onActivityResult(SETUP_REQUEST_CODE, Activity.RESULT_OK, data);
                }
            }
        });
    }

    public void confirmPayment(final Activity activity, ConfirmPaymentIntentParams confirmPaymentIntentParams) {
        if (activity == null || confirmPaymentIntentParams == null) throw new NullPointerException("arguments must not be null");
        StripeIntent.Status status = takeOutcome();
        String secret = confirmPaymentIntentParams.getClientSecret();
        final Intent data = resultData("payment_intent", secret, status, confirmPaymentIntentParams.getPaymentMethodId());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) return;
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod(
                            "onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    // Runs while the activity stays resumed, with no lifecycle change around it,
                    // while on Android a caller returning from the SDK's confirmation screen was
                    // paused and gets onActivityResult just before onResume.
                    onActivityResult.invoke(activity, PAYMENT_REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                    if (cause instanceof Error) throw (Error) cause;
                    throw new IllegalStateException(cause);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot deliver the payment result", e);
                }
            }
        });
    }

    public boolean onSetupResult(int requestCode, Intent data, final ApiResultCallback<SetupIntentResult> callback) {
        if (requestCode != SETUP_REQUEST_CODE || data == null) return false;
        final String json = data.getStringExtra(EXTRA_INTENT);
        main.post(new Runnable() {
            @Override
            public void run() {
                SetupIntent intent = null;
                try {
                    if (json != null) intent = SetupIntent.fromJson(new JSONObject(json));
                } catch (JSONException ignored) {
                }
                if (intent == null) {
                    callback.onError(new IllegalStateException("The setup result holds no SetupIntent."));
                } else {
                    callback.onSuccess(new SetupIntentResult(intent));
                }
            }
        });
        return true;
    }

    public boolean onPaymentResult(int requestCode, Intent data, final ApiResultCallback<PaymentIntentResult> callback) {
        if (requestCode != PAYMENT_REQUEST_CODE || data == null) return false;
        final String json = data.getStringExtra(EXTRA_INTENT);
        main.post(new Runnable() {
            @Override
            public void run() {
                PaymentIntent intent = null;
                try {
                    if (json != null) intent = PaymentIntent.fromJson(new JSONObject(json));
                } catch (JSONException ignored) {
                }
                if (intent == null) {
                    callback.onError(new IllegalStateException("The payment result holds no PaymentIntent."));
                } else {
                    callback.onSuccess(new PaymentIntentResult(intent));
                }
            }
        });
        return true;
    }

    /** The confirmed intent as Stripe's API would return it, carried back in the result Intent. */
    private static Intent resultData(String object, String clientSecret, StripeIntent.Status status,
                                     String paymentMethodId) {
        String id = clientSecret;
        int cut = clientSecret == null ? -1 : clientSecret.indexOf("_secret_");
        if (cut > 0) id = clientSecret.substring(0, cut);
        boolean failed = status == StripeIntent.Status.RequiresPaymentMethod || status == StripeIntent.Status.Canceled;
        try {
            JSONObject json = new JSONObject()
                    .put("id", id)
                    .put("object", object)
                    .put("client_secret", clientSecret)
                    .put("status", status.getCode())
                    .put("payment_method", failed || paymentMethodId == null ? JSONObject.NULL : paymentMethodId);
            return new Intent().putExtra(EXTRA_INTENT, json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomId(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        return sb.toString();
    }
}
