// Stand-in for the Stripe Android SDK (billing through Stripe's servers, unreachable here):
// PaymentAuthConfig, the 3-D Secure 2 settings (challenge timeout in minutes, 5..99, and UI
// customisation). init() keeps the process-wide config, get() returns it (defaults if unset).
package com.stripe.android;

public final class PaymentAuthConfig {

    private static PaymentAuthConfig instance;

    /**
     * The timeout and UI customisation are kept, but nothing here reads them because no 3-D Secure
     * 2 challenge screen is ever shown, while the Stripe SDK uses them for its challenge flow.
     */
    private final Stripe3ds2Config stripe3ds2Config;

    private PaymentAuthConfig(Stripe3ds2Config config) {
        this.stripe3ds2Config = config;
    }

    public static synchronized void init(PaymentAuthConfig config) {
        if (config == null) throw new NullPointerException("config must not be null");
        instance = config;
    }

    public static synchronized PaymentAuthConfig get() {
        if (instance == null) instance = new Builder().build();
        return instance;
    }

    public static final class Builder {
        private Stripe3ds2Config stripe3ds2Config = new Stripe3ds2Config.Builder().build();

        public Builder() {
        }

        public Builder set3ds2Config(Stripe3ds2Config stripe3ds2Config) {
            if (stripe3ds2Config == null) throw new NullPointerException("stripe3ds2Config must not be null");
            this.stripe3ds2Config = stripe3ds2Config;
            return this;
        }

        public PaymentAuthConfig build() {
            return new PaymentAuthConfig(stripe3ds2Config);
        }
    }

    public static final class Stripe3ds2Config {
        private final int timeout;
        private final Stripe3ds2UiCustomization uiCustomization;

        private Stripe3ds2Config(int timeout, Stripe3ds2UiCustomization uiCustomization) {
            this.timeout = timeout;
            this.uiCustomization = uiCustomization;
        }

        public static final class Builder {
            private int timeout = 5;
            private Stripe3ds2UiCustomization uiCustomization = new Stripe3ds2UiCustomization.Builder().build();

            public Builder() {
            }

            public Builder setTimeout(int timeout) {
                if (timeout < 5 || timeout > 99) {
                    throw new IllegalArgumentException("Timeout must be between 5 and 99, inclusive: " + timeout);
                }
                this.timeout = timeout;
                return this;
            }

            public Builder setUiCustomization(Stripe3ds2UiCustomization uiCustomization) {
                if (uiCustomization == null) throw new NullPointerException("uiCustomization must not be null");
                this.uiCustomization = uiCustomization;
                return this;
            }

            public Stripe3ds2Config build() {
                return new Stripe3ds2Config(timeout, uiCustomization);
            }
        }
    }

    /**
     * Holds no settings at all, while Stripe's Stripe3ds2UiCustomization carries label, toolbar,
     * text box and button customisations, none of which this builder can set.
     */
    public static final class Stripe3ds2UiCustomization {
        private Stripe3ds2UiCustomization() {
        }

        public static final class Builder {
            public Builder() {
            }

            public Stripe3ds2UiCustomization build() {
                return new Stripe3ds2UiCustomization();
            }
        }
    }
}
