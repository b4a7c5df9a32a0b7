package com.dalvivex.sdk.platform.module.login;

import android.text.TextUtils;

import com.landaRen.support.utils.GsonUtils;
import com.landaRen.support.utils.RSAUtils;
import com.landaRen.support.utils.StringUtils;
import com.landaren.combo.common.BaseResponse;
import com.landaren.combo.net.rxadapter.Result;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.http.AccountService;
import com.dalvivex.sdk.platform.common.http.ApiContract;
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils;
import com.dalvivex.sdk.platform.config.GameConfig;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity;
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class AccountModel extends FlexibleLoginModel implements ApiContract.AccountLogin, ApiContract.RiskyCheck {
    public static RuntimeDirector m__m;

    private RequestBody getLoginBody(final Map<String, Object> map) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && (runtimeDirector.isRedirect(2))) {
            return (RequestBody) runtimeDirector.invocationDispatch(2, this, new Object[]{map});
        }
        final GameConfig gameConfig = SdkConfig.getInstance().getGameConfig();
        if (gameConfig != null) {
            map.put("game_key", gameConfig.getGameKey());
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.toString(map));
    }

    @Override
    public Observable<PhoneLoginEntity> login(final String account,
                                       final String password,
                                       final String heightEvent,
                                       final String captchaMethod,
                                       final String sign,
                                       final String value) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && (runtimeDirector.isRedirect(0))) {
            return (Observable<PhoneLoginEntity>) runtimeDirector.invocationDispatch(0, this, new Object[]{account, password, heightEvent, captchaMethod, sign, value});
        }
        final String producePassword = RSAUtils.encryptByPublicKey(
                password,
                "" +
                        "" +
                        "");
        final Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        map.put("password", producePassword);
        map.put("is_crypto", true);
        final RequestBody loginBody = getLoginBody(map);
        String challenge;
        if (TextUtils.isEmpty(captchaMethod) && TextUtils.isEmpty(sign) && TextUtils.isEmpty(value))
            challenge = StringUtils.safeFormat("id=%s;", heightEvent);
        else challenge = StringUtils.safeFormat("id=%s;c=%s;s=%s;v=%s",
                heightEvent, captchaMethod, sign, value);
        return AccountService.INSTANCE.login(challenge, SdkConfig.getInstance().getLang(), loginBody);
    }

    public Observable<Result<BaseResponse<PhoneLoginEntity>>> loginV2(final String account,
                                                               final String password,
                                                               final String heightEvent,
                                                               final String captchaMethod,
                                                               final String sign,
                                                               final String value) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && (runtimeDirector.isRedirect(1))) {
            return (Observable<Result<BaseResponse<PhoneLoginEntity>>>) runtimeDirector.invocationDispatch(1, this, new Object[]{account, password, heightEvent, captchaMethod, sign, value});
        }
        final String producePassword = RSAUtils.encryptByPublicKey(
                password,
                "" +
                        "" +
                        "");
        final Map<String, Object> map = new HashMap<>();
        map.put("account", account);
        map.put("password", producePassword);
        map.put("is_crypto", true);
        final RequestBody loginBody = getLoginBody(map);
        String challenge;
        if (TextUtils.isEmpty(captchaMethod) && TextUtils.isEmpty(sign) && TextUtils.isEmpty(value))
            challenge = StringUtils.safeFormat("id=%s;", heightEvent);
        else challenge = StringUtils.safeFormat("id=%s;c=%s;s=%s;v=%s",
                heightEvent, captchaMethod, sign, value);
        return AccountService.INSTANCE.loginV2(challenge, SdkConfig.getInstance().getLang(), loginBody);
    }

    @Override
    public Observable<RiskyCheckEntity> check(String actionType,
                                       String apiName,
                                       String appID,
                                       String deviceID,
                                       String username) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && (runtimeDirector.isRedirect(3))) {
            return (Observable<RiskyCheckEntity>) runtimeDirector.invocationDispatch(3, this, new Object[]{actionType, apiName, appID, deviceID, username});
        }
        Map<String, Object> params = new HashMap<>();
        params.put("action_type", actionType);
        params.put("api_name", apiName);
        params.put("username", username);
        return AccountService.INSTANCE.check(SdkConfig.getInstance().getLang(), HttpCompleteUtils.Companion.completeNotSign(params));
    }
}
