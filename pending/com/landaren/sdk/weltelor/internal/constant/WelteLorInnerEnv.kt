/*
 * Maps each API environment to an integer code and a base host; codes run 0 to 5, and the three
 * _OS entries take 3 to 5.
 */
package com.landaren.sdk.weltelor.internal.constant

/**
 * 请勿外部使用
 */
internal enum class WelteLorInnerEnv(val envValue: Int, val envHost: String) {

    PROD(0, "https://sdk-common-api.studio.example"),
    SANDBOX(1, "https://sandbox-sdk.studio.example"),
    DEV(2, "https://devapi-takumi.studio.example"),
    PROD_OS(3, "https://sdk-common-api.studio-global.example"),
    SANDBOX_OS(4, "https://sandbox-sdk-os.studio-global.example"),
    DEV_OS(5, "https://testing-sg-public-api.studio-global.example")
}
