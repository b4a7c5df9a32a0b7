package com.landaren.sdk.weltelor.constant

/** The watermark service's environments; WelteLorOverlay maps each by name onto WelteLorInnerEnv. */
enum class WelteLorEnv {
    PROD,
    SANDBOX,
    DEV,
    PROD_OS,
    SANDBOX_OS,
    DEV_OS
}
