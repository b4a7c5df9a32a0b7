/*
 * Callbacks that an age-gate step uses to hand control back: resume login with an optional age
 * result, show one of two dialogs, start third-party registration for a platform, or report an
 * error.
 */
package com.dalvivex.sdk.platform.module.agegate;

import annotations.Nullable2;

import org.jetbrains.annotations.NotNull;

public interface IAgeLoginProcessor {
    void continueLoginProcess(@Nullable2 AgeEntity ageEntity);
    void continueShowAgeGateDialog(@NotNull String title, @NotNull String desc);
    void continueThirdPartyRegister(@NotNull String platform);
    void continueErrorProcess(@NotNull Throwable throwable);
    void continueShowMaPendingDialog();
}
