/*
 * Groups region codes and the SDK version as string constants; the single INSTANCE carries no
 * state.
 */
package com.landaren.platform.sdk.branomex;

import org.jetbrains.annotations.NotNull;

public final class DeviceFingerprintConstants {
    @NotNull
    public final static DeviceFingerprintConstants INSTANCE = new DeviceFingerprintConstants();

    @NotNull
    public final static String REGION_CN = "cn";

    @NotNull
    public final static String REGION_OS = "os";

    /**
     * A compile-time constant, so Java inlines this value into any class that reads it when that
     * class is compiled.
     */
    @NotNull
    public final static String SDK_VERSION = "1.7.1";
}
