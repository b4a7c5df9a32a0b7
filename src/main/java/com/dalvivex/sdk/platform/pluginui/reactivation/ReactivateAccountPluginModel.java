/*
 * Request model for reactivating an account: it puts the action ticket into a map, passes it
 * through completeNotSign and sends it with the SDK language to the account service, yielding a
 * stream of phone-login entities.
 */
package com.dalvivex.sdk.platform.pluginui.reactivation;

import androidx.annotation.Nullable;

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

/**
 * 重新激活账号的model
 */
public final class ReactivateAccountPluginModel implements ApiContract.ReactivateAccount {
    public static RuntimeDirector m__m;

    public ReactivateAccountPluginModel() {
    }

    @Override // com.dalvivex.sdk.platform.common.http.ApiContract.ReactivateAccount
    @NotNull
    public Observable<PhoneLoginEntity> reactivateAccount(@Nullable String actionTicket) {
        RuntimeDirector m__m = ReactivateAccountPluginModel.m__m;
        // The redirect check comes first; on a match, index 0 and the ticket go to the director,
        // and its result is cast to the stream type.
        if (m__m != null && m__m.isRedirect(0)) {
            return (Observable<PhoneLoginEntity>) m__m.invocationDispatch(0, this, new Object[]{actionTicket});
        }
        // A null ticket is still stored under action_ticket, since a HashMap accepts null values.
        HashMap map = MapsKt.hashMapOf(TuplesKt.to("action_ticket", actionTicket));
        String lang = SdkConfig.getInstance().getLang();
        return AccountService.INSTANCE.reactivateAccount(lang, HttpCompleteUtils.Companion.completeNotSign(map));
    }
}
