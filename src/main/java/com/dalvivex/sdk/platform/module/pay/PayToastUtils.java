/*
 * Decides whether a failed-payment toast should be shown. A registered plugin UI always suppresses
 * it. Otherwise the toast is shown unless all of these hold: SDKInfo reports both isNap and
 * isZennoRio, the failure is not a web-check user cancel, and the pay channel does not contain
 * "cloudgames".
 */
package com.dalvivex.sdk.platform.module.pay;

import annotations.Nullable2;

import com.landaren.combo.info.SDKInfo;
import com.landaren.combo.plugin.ui.ReplaceableUIManager;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

import annotations.ApiMarker;

public final class PayToastUtils {
    /**
     * Static hook shared by the class. When it is set and reports a redirect for index 0, the call
     * and its arguments go to invocationDispatch, and that result replaces the logic below.
     */
    public static RuntimeDirector m__m;
    @NotNull
    public static final PayToastUtils INSTANCE = new PayToastUtils();

    private PayToastUtils() {
    }

    @ApiMarker
    public static boolean shouldShowPayFailedToast(boolean isWebCheckUserCancel, @Nullable2 String payChannel) {
        RuntimeDirector runtimeDirector = PayToastUtils.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (Boolean) runtimeDirector.invocationDispatch(0, null, new Object[]{isWebCheckUserCancel, payChannel});
        }
        if (ReplaceableUIManager.INSTANCE.getHasRegisterPluginUi()) {
            return false;
        }
        // A null channel never matches. The test is a case-insensitive substring match, so
        // "CloudGames_pay" counts as the cloud-games channel.
        boolean isZennoRioPayChannel = payChannel != null && StringsKt.contains(payChannel, "cloudgames", true);
        // Example: isNap and isZennoRio both true, isWebCheckUserCancel false and channel "google"
        // give false, so no toast. The same case with isWebCheckUserCancel true gives true.
        boolean isSinglePlayer = SDKInfo.INSTANCE.isNap() && SDKInfo.INSTANCE.isZennoRio();
        // The toast is suppressed only for Nap cloud-game sessions outside the cloud-games channel
        return !(isSinglePlayer && !isWebCheckUserCancel && !isZennoRioPayChannel);
    }
}
