// Stand-in for the Stripe Android SDK (billing through Stripe's servers, unreachable here):
// SetupIntentResult, what Stripe.onSetupResult delivers: the SetupIntent as confirmed.
package com.stripe.android;

import com.stripe.android.model.SetupIntent;

public final class SetupIntentResult {

    private final SetupIntent intent;

    SetupIntentResult(SetupIntent intent) {
        this.intent = intent;
    }

    public SetupIntent getIntent() {
        return intent;
    }
}
