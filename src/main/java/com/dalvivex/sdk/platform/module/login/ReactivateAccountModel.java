/*
 * Implements the reactivate-account call of ApiContract: the action ticket is wrapped in a
 * parameter map, passed through HttpCompleteUtils.completeNotSign and handed with the SDK language
 * to AccountService, whose Observable is returned. When m__m is set and redirects index 0,
 * invocationDispatch supplies the result instead.
 */
package com.dalvivex.sdk.platform.module.login;

import annotations.Nullable2;

import kotlin.TuplesKt;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.http.AccountService;
import com.dalvivex.sdk.platform.common.http.ApiContract;
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity;

import java.util.HashMap;

import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public final class ReactivateAccountModel implements ApiContract.ReactivateAccount {
    public static RuntimeDirector m__m;

    @Override
    @NotNull
    public Observable<PhoneLoginEntity> reactivateAccount(@Nullable2 String actionTicket) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (Observable) runtimeDirector.invocationDispatch(0, this, new Object[]{actionTicket});
        }
        // The ticket goes in unchecked, so a null ticket becomes a null value under
        // "action_ticket".
        HashMap params = MapsKt.hashMapOf(TuplesKt.to("action_ticket", actionTicket));
        return AccountService.INSTANCE.reactivateAccount(SdkConfig.getInstance().getLang(), HttpCompleteUtils.Companion.completeNotSign(params));
    }
}
