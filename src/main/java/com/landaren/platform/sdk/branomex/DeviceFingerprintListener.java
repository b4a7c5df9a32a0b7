/*
 * Callback an implementation invokes with the new fingerprint string when it reports a change.
 */
package com.landaren.platform.sdk.branomex;

import org.jetbrains.annotations.NotNull;

public interface DeviceFingerprintListener {
    public abstract void onDeviceFingerprintChange(@NotNull String fingerprint);
}
