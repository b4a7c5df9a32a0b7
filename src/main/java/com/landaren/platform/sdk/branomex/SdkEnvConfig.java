/*
 * Declares a read-only device id and an Env value that callers can read and replace.
 */
package com.landaren.platform.sdk.branomex;

import org.jetbrains.annotations.NotNull;

public interface SdkEnvConfig {
    @NotNull
    public abstract String getDeviceId();

    @NotNull
    public abstract Env getEnv();

    public abstract void setEnv(@NotNull Env env);
}
