// Stand-in for the Stripe Android SDK (billing through Stripe's servers, unreachable here):
// ApiResultCallback, how Stripe.onSetupResult / onPaymentResult hand back their result (on the
// main looper).
package com.stripe.android;

public interface ApiResultCallback<ResultType> {
    void onSuccess(ResultType result);

    void onError(Exception e);
}
