/*
 * Builds request parameter maps for phone captcha verification, captcha sending, risk checks and
 * ticket creation, and gets an Observable for each from AccountService. Each method places its
 * arguments into a HashMap under fixed snake_case keys, passes it through
 * HttpCompleteUtils.completeNotSign, and sends it along with the SDK's current language from
 * SdkConfig. The object holds no instance state, so one instance can serve all four calls. As in
 * the web view, every method first defers to m__m when it redirects that method's index.
 */
package com.dalvivex.sdk.platform.pluginui.bindemail;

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

import java.util.HashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

public final class VerifyPhonePluginModel implements ApiContract.VerifyPhone,ApiContract.RiskyCheck,ApiContract.CreateTicket {

    // Hotfix hook: when set, redirected methods are dispatched to a patch instead
    public static RuntimeDirector m__m;

    @Override
    @NotNull
    public Observable<Object> verifyMobileCaptcha(@Nullable2 String actionTicket, @Nullable2 String actionType, @Nullable2 String captcha) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            return (Observable) director.invocationDispatch(0, this, new Object[]{actionTicket, actionType, captcha});
        } else {
            // Null arguments still go into the map as null values; no entry is filtered here.
            HashMap params = MapsKt.hashMapOf(TuplesKt.to("action_ticket", actionTicket), TuplesKt.to("action_type", actionType), TuplesKt.to("captcha", captcha));
            return AccountService.INSTANCE.verifyMobileCaptcha(SdkConfig.getInstance().getLang(),
                    HttpCompleteUtils.Companion.completeNotSign(params));
        }
    }

    @Override
    @NotNull
    public Observable<Object> sendMobileCaptcha(@Nullable2 String actionTicket, @Nullable2 String actionType, @Nullable2 String mobile, @Nullable2 String maskMobile, @Nullable2 String geeId, @Nullable2 String geeChallenge, @Nullable2 String geeSeccode, @Nullable2 String geeValidate) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            return (Observable) director.invocationDispatch(1, this, new Object[]{actionTicket, actionType, mobile, maskMobile, geeId, geeChallenge, geeSeccode, geeValidate});
        } else {
            Map params;
            String captchaParam;
            // Ticket and action type are always sent; mobile and safe_mobile are added only when
            // non-empty, so a caller can pass the plain number, the masked one, or both.
            params = MapsKt.hashMapOf(TuplesKt.to("action_ticket", actionTicket), TuplesKt.to("action_type", actionType));
            if (!TextUtils.isEmpty(mobile)) {
                params.put("mobile", mobile);
            }
            if (!TextUtils.isEmpty(maskMobile)) {
                params.put("safe_mobile", maskMobile);
            }
            // With all three challenge values empty only the id is sent, e.g. geeId "g1" gives
            // "id=g1;"; otherwise all four fields are joined, e.g. "id=g1;c=a;s=b;v=c". A null
            // geeId or challenge part is written as the text "null", and an empty part stays
            // empty.
            if (TextUtils.isEmpty(geeChallenge) && TextUtils.isEmpty(geeSeccode) && TextUtils.isEmpty(geeValidate)) {
                captchaParam = "id=" + geeId + ';';
            } else {
                captchaParam = "id=" + geeId + ";c=" + geeChallenge + ";s=" + geeSeccode + ";v=" + geeValidate;
            }

            // The captcha string is passed to AccountService as its own argument, separate from
            // the completed params map.
            return AccountService.INSTANCE.sendMobileCaptcha(captchaParam, SdkConfig.getInstance().getLang(),
                    HttpCompleteUtils.Companion.completeNotSign(params));
        }
    }

    @Override
    @NotNull
    public Observable<RiskyCheckEntity> check(@Nullable2 String actionType, @Nullable2 String apiName, @Nullable2 String mobileNumber, @Nullable2 String mobileCaptcha, @Nullable2 String username) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            return (Observable) director.invocationDispatch(2, this, new Object[]{actionType, apiName, mobileNumber, mobileCaptcha, username});
        } else {
            // Builds a three-key map of action_type, api_name and username.
            HashMap params = MapsKt.hashMapOf(TuplesKt.to("action_type", actionType), TuplesKt.to("api_name", apiName), TuplesKt.to("username", username));
            return AccountService.INSTANCE.check(SdkConfig.getInstance().getLang(),
                    HttpCompleteUtils.Companion.completeNotSign(params));
        }
    }

    @Override
    @NotNull
    public Observable<TicketEntity> createTicket(@Nullable2 String accountId, @Nullable2 String gameToken, @Nullable2 String type) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            return (Observable) director.invocationDispatch(3, this, new Object[]{accountId, gameToken, type});
        } else {
            // The type argument is sent under the action_type key, next to account_id and
            // game_token.
            HashMap params = MapsKt.hashMapOf(TuplesKt.to("action_type", type), TuplesKt.to("account_id", accountId), TuplesKt.to("game_token", gameToken));
            return AccountService.INSTANCE.createTicket(SdkConfig.getInstance().getLang(),
                    HttpCompleteUtils.Companion.completeNotSign(params));
        }
    }
}
