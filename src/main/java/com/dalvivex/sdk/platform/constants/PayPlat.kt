/*
 * Lists the payment platforms. Each constant overrides displayName with a fixed lowercase
 * identifier; for example, GooglePlay gives "googleplay" and GlobalPaymentPC gives
 * "payment-global_pc".
 */
package com.dalvivex.sdk.platform.constants

/**
 * displayName gives each platform's string form, which is independent of the constant's name.
 */
enum class PayPlat {
    GooglePlay {
        override val displayName: String get() {
            return "googleplay"
        }
    },
    GlobalPaymentPC {
        override val displayName: String get() {
            return "payment-global_pc"
        }
    },
    GoogleExternalOffers {
        override val displayName: String get() {
            return "google_external_offers"
        }
    },

    GoogleUserChoiceBilling {
        override val displayName: String get() {
            return "google_user_choice_billing"
        }
    },

    GoogleExternalPayments {
        override val displayName: String get() {
            return "google_external_payments"
        }
    };

    /**
     * Because this is abstract, every constant needs its own body that overrides it; a constant
     * added without one does not compile.
     */
    abstract val displayName: String
}
