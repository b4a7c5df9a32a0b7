package com.dalvivex.sdk.platform.constants

/**
 * getDisplayName gives each platform's string form, which is independent of the constant's name.
 */
enum class PayPlat {
    GooglePlay {
        override fun getDisplayName(): String {
            return "googleplay"
        }
    },
    GlobalPaymentPC {
        override fun getDisplayName(): String {
            return "payment-global_pc"
        }
    },
    GoogleExternalOffers {
        override fun getDisplayName(): String {
            return "google_external_offers"
        }
    },

    GoogleUserChoiceBilling {
        override fun getDisplayName(): String {
            return "google_user_choice_billing"
        }
    },

    GoogleExternalPayments {
        override fun getDisplayName(): String {
            return "google_external_payments"
        }
    };

    /**
     * Being abstract, every new constant must supply its own display name.
     */
    abstract fun getDisplayName(): String
}
