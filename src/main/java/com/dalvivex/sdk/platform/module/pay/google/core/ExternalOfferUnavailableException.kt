package com.dalvivex.sdk.platform.module.pay.google.core

/**
 * Exception thrown when external offers are not available for the user.
 */
class ExternalOfferUnavailableException(
    code: Int = -9999
) : ExternalOfferException(
    "External offers not available for this user/device",
    code
)
