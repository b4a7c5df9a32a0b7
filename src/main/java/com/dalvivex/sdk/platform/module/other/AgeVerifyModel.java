/*
 * Fulfils the LoadTicket contract by asking AccountService for an age ticket, sending the SDK's
 * current language with the given token. Unless the static RuntimeDirector reroutes index 0, it
 * returns the service's Observable directly, so subscribing and threading are left to the caller.
 */
package com.dalvivex.sdk.platform.module.other;

import annotations.Nullable2;

import com.landaren.combo.common.BaseResponse;
import com.landaren.combo.net.rxadapter.Result;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.http.AccountService;
import com.dalvivex.sdk.platform.common.http.ApiContract;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.entity.AgeTicketEntity;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public final class AgeVerifyModel implements ApiContract.LoadTicket {
    public static RuntimeDirector m__m;

    @Override
    @NotNull
    public Observable<Result<BaseResponse<AgeTicketEntity>>> ageLoadTicket(@Nullable2 String token) {
        RuntimeDirector m__m = AgeVerifyModel.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (Observable) m__m.invocationDispatch(0, this, new Object[]{token});
        } else {
            // The token may be null by its annotation and is passed through as is; the language is
            // read on each call, so a later language change affects later requests.
            return AccountService.INSTANCE.loadTicket(SdkConfig.getInstance().getLang(), token);
        }
    }
}
