/*
 * Declares the fingerprint service contract. A caller hands it a Context and a configuration,
 * optionally a logger, then reads the current fingerprint. It can also register or drop listeners
 * for fingerprint changes.
 */
package com.landaren.platform.sdk.branomex;

import annotations.Nullable2;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface DeviceFingerprintSdk {
    public abstract void addListener(@NotNull DeviceFingerprintListener deviceFingerprintListener);

    @NotNull
    public abstract String getDeviceFingerprint();

    public abstract void init(@NotNull Context context);

    /**
     * Accepts null according to its annotation, unlike addListener, which requires a listener.
     */
    public abstract void removeListener(@Nullable2 DeviceFingerprintListener deviceFingerprintListener);

    public abstract void setConfig(@NotNull DeviceConfig2 deviceConfig);

    public abstract void setLogger(@Nullable2 Logger logger);
}
