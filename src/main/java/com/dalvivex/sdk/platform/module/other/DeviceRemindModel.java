/*
 * Acknowledges newer devices for an account: it builds a parameter map, completes it with
 * HttpCompleteUtils and sends it through AccountService with the current language. The static
 * RuntimeDirector can reroute the single method at index 0; otherwise it returns the service's
 * Observable directly, without subscribing.
 */
package com.dalvivex.sdk.platform.module.other;

import annotations.Nullable2;

import kotlin.TuplesKt;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.http.AccountService;
import com.dalvivex.sdk.platform.common.http.ApiContract;
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils;
import com.dalvivex.sdk.platform.config.SdkConfig;

import java.util.HashMap;

import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public final class DeviceRemindModel implements ApiContract.DeviceRemind {
    public static RuntimeDirector m__m;

    @Override
    @NotNull
    public Observable<Object> ackNewerDevices(long latestId, @Nullable2 String gameToken, @Nullable2 String accountId) {
        RuntimeDirector m__m = DeviceRemindModel.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (Observable) m__m.invocationDispatch(0, this, new Object[]{latestId, gameToken, accountId});
        } else {
            // Keys are latest_id, game_token and account_id; latestId is boxed to a Long, and a
            // null token or id stays in the map as a null value, which HashMap allows.
            HashMap paramsMulti = MapsKt.hashMapOf(TuplesKt.to("latest_id", latestId), TuplesKt.to("game_token", gameToken), TuplesKt.to("account_id", accountId));
            // The raw map is not sent as it is; completeNotSign turns it into the request
            // parameters given to the service.
            return AccountService.INSTANCE.ackNewerDevices(SdkConfig.getInstance().getLang(), HttpCompleteUtils.Companion.completeNotSign(paramsMulti));
        }
    }
}
