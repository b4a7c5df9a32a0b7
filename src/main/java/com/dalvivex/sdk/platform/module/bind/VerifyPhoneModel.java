/*
 * Builds request bodies for phone verification, risk checks and ticket creation, and sends them
 * through AccountService; each returns an Rx Observable of the reply. Every method first checks
 * the shared static m__m. When it is set and redirects that method's index (0 to 3), the call and
 * its arguments go to invocationDispatch instead. Otherwise the fields are put into a string map,
 * passed through HttpCompleteUtils.completeNotSign and sent with the current language from
 * SdkConfig. No instance state is held, so the calls need no particular order.
 */
package com.dalvivex.sdk.platform.module.bind;

import annotations.Nullable2;

import kotlin.TuplesKt;

import android.text.TextUtils;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.http.AccountService;
import com.dalvivex.sdk.platform.common.http.ApiContract;
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity;
import com.dalvivex.sdk.platform.entity.TicketEntity;

import java.util.Map;

import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

/**
 * Implements three ApiContract interfaces in one stateless object, so a single instance can serve
 * the verification, risk check and ticket steps.
 */
public final class VerifyPhoneModel implements ApiContract.VerifyPhone, ApiContract.RiskyCheck, ApiContract.CreateTicket {
    /**
     * Shared redirect hook consulted at the start of every method; while it is null, each method
     * runs its own body.
     */
    public static RuntimeDirector m__m;

    @Override
    @NotNull
    public Observable<Object> verifyMobileCaptcha(
            @Nullable2 String actionTicket,
            @Nullable2 String actionType,
            @Nullable2 String captcha) {
        RuntimeDirector runtimeDirector = m__m;
        // Index 0 identifies this method to the hook; a redirected call skips the body entirely,
        // and the dispatch result is cast to Observable.
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (Observable) runtimeDirector.invocationDispatch(
                    0,
                    this,
                    new Object[]{
                            actionTicket,
                            actionType,
                            captcha
                    });
        }
        // All three keys are always put into the body, even when a value is null.
        Map buildBody = MapsKt.hashMapOf(
                TuplesKt.to("action_ticket", actionTicket),
                TuplesKt.to("action_type", actionType),
                TuplesKt.to("captcha", captcha)
        );
        return AccountService.INSTANCE.verifyMobileCaptcha(SdkConfig.getInstance().getLang(), HttpCompleteUtils.Companion.completeNotSign(buildBody));
    }

    @Override
    @NotNull
    public Observable<Object> sendMobileCaptcha(
            @Nullable2 String actionTicket,
            @Nullable2 String actionType,
            @Nullable2 String secondMobile,
            @Nullable2 String firstMobile,
            @Nullable2 String id,
            @Nullable2 String c,
            @Nullable2 String s,
            @Nullable2 String v) {
        String captcha;
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (Observable) runtimeDirector.invocationDispatch(
                    1,
                    this,
                    new Object[]{actionTicket,
                            actionType,
                            secondMobile,
                            firstMobile,
                            id,
                            c,
                            s,
                            v});
        }
        // action_ticket and action_type are always present; the phone fields below are added only
        // when they are given.
        Map<String, String> buildBody = MapsKt.hashMapOf(
                TuplesKt.to("action_ticket", actionTicket),
                TuplesKt.to("action_type", actionType));
        // TextUtils.isEmpty treats null and "" alike, so a missing number leaves its key out
        // rather than sending it empty.
        if (!TextUtils.isEmpty(secondMobile)) {
            buildBody.put("mobile", secondMobile);
        }
        if (!TextUtils.isEmpty(firstMobile)) {
            buildBody.put("safe_mobile", firstMobile);
        }

        // The short form is used only when c, s and v are all empty. Examples: id=abc with c, s
        // and v empty gives "id=abc;". With c=1, s=2 and v=3 it gives "id=abc;c=1;s=2;v=3". With
        // c=1 and s and v empty it gives "id=abc;c=1;s=;v=".
        if (TextUtils.isEmpty(c) && TextUtils.isEmpty(s) && TextUtils.isEmpty(v)) {
            captcha = "id=" + id + ";";
        } else {
            captcha = "id=" + id + ";c=" + c + ";s=" + s + ";v=" + v;
        }
        // The captcha string travels as its own argument, separate from the completed body.
        return AccountService.INSTANCE.sendMobileCaptcha(
                captcha,
                SdkConfig.getInstance().getLang(),
                HttpCompleteUtils.Companion.completeNotSign(buildBody)
        );
    }

    @Override
    @NotNull
    public Observable<RiskyCheckEntity> check(
            @Nullable2 String actionType,
            @Nullable2 String apiName,
            @Nullable2 String branoMex,
            @Nullable2 String extra,
            @Nullable2 String mobile) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            return (Observable) runtimeDirector.invocationDispatch(
                    2,
                    this,
                    new Object[]{actionType,
                            apiName,
                            branoMex,
                            extra,
                            mobile});
        }
        // The mobile argument is sent under the username key; only these three fields go into the
        // body.
        Map<String, String> buildBody = MapsKt.hashMapOf(
                TuplesKt.to("action_type", actionType),
                TuplesKt.to("api_name", apiName),
                TuplesKt.to("username", mobile)
        );
        return AccountService.INSTANCE.check(SdkConfig.getInstance().getLang(), HttpCompleteUtils.Companion.completeNotSign(buildBody));
    }

    @Override
    @NotNull
    public Observable<TicketEntity> createTicket(
            @Nullable2 String accountId,
            @Nullable2 String token,
            @Nullable2 String actionType) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return (Observable) runtimeDirector.invocationDispatch(
                    3,
                    this,
                    new Object[]{accountId,
                            token,
                            actionType});
        }
        // The token argument is sent under the game_token key.
        Map<String, String> buildBody = MapsKt.hashMapOf(
                TuplesKt.to("action_type", actionType),
                TuplesKt.to("account_id", accountId),
                TuplesKt.to("game_token", token)
        );
        return AccountService.INSTANCE.createTicket(SdkConfig.getInstance().getLang(), HttpCompleteUtils.Companion.completeNotSign(buildBody));
    }
}
