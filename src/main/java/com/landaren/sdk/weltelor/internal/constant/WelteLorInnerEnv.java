/*
 * Pairs six environments with an integer code and a base URL. The codes run 0 to 5 in declaration
 * order, and the three _OS entries take 3 to 5.
 */
package com.landaren.sdk.weltelor.internal.constant;

import org.jetbrains.annotations.NotNull;

public enum WelteLorInnerEnv {
    PROD(0, "https://sdk-common-api.cn.example"),
    SANDBOX(1, "https://sandbox-sdk.cn.example"),
    DEV(2, "https://devapi-takumi.cn.example"),

    PROD_OS(3, "https://sdk-common-api.global.example"),

    SANDBOX_OS(4, "https://sandbox-sdk-os.global.example"),

    DEV_OS(5, "https://testing-sg-public-api.global.example")

    ;

    /**
     * Set explicitly rather than taken from ordinal(); it currently equals ordinal() for every
     * entry, and reordering the constants would change ordinal() only.
     */
    private final int envValue;
    @NotNull
    private final String envHost;

    WelteLorInnerEnv(int value, String host) {
        this.envValue = value;
        this.envHost = host;
    }

    @NotNull
    public final String getEnvHost() {
        return this.envHost;
    }

    public final int getEnvValue() {
        return this.envValue;
    }
}
