/*
 * Request model for acknowledging new devices: it builds a three-entry parameter map, passes it
 * through completeNotSign and sends it with the SDK language to the account service, unless an
 * installed runtime director claims the call.
 */
package com.dalvivex.sdk.platform.pluginui.deviceremind;

import androidx.annotation.Nullable;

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

/**
 * 设备提醒的model
 */
public final class DeviceRemindPluginModel implements ApiContract.DeviceRemind {
    /**
     * Null unless set from outside; when non-null it may take over method index 0 of this class.
     */
    public static RuntimeDirector m__m;

    public DeviceRemindPluginModel() {
    }

    @Override // com.dalvivex.sdk.platform.common.http.ApiContract.DeviceRemind
    @NotNull
    public Observable<Object> ackNewerDevices(long latestId, @Nullable String gameToken, @Nullable String accountId) {
        RuntimeDirector m__m = DeviceRemindPluginModel.m__m;
        // The director is checked before any work, so a redirected call sends no request of its
        // own; latestId is boxed into the argument array.
        if (m__m != null && m__m.isRedirect(0)) {
            return (Observable<Object>) m__m.invocationDispatch(0, this, new Object[]{Long.valueOf(latestId), gameToken, accountId});
        }
        HashMap map = MapsKt.hashMapOf(TuplesKt.to("latest_id", latestId), TuplesKt.to("game_token", gameToken), TuplesKt.to("account_id", accountId));
        String lang = SdkConfig.getInstance().getLang();
        return AccountService.INSTANCE.ackNewerDevices(lang, HttpCompleteUtils.Companion.completeNotSign(map));
    }
}
