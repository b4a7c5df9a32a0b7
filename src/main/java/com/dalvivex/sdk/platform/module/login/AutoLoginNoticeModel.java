package com.dalvivex.sdk.platform.module.login;

import com.landaren.combo.common.BaseResponse;
import com.landaren.combo.net.rxadapter.Result;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;
import com.dalvivex.sdk.platform.common.http.AccountService;
import com.dalvivex.sdk.platform.common.http.ApiContract;
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils;
import com.dalvivex.sdk.platform.config.SdkConfig;
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class AutoLoginNoticeModel extends FlexibleLoginModel implements ApiContract.AutoLogin {
    public static RuntimeDirector m__m;

    @Override
    public Observable<PhoneLoginEntity> verifyToken(String uid, String token) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && (runtimeDirector.isRedirect(0))) {
            return (Observable<PhoneLoginEntity>) runtimeDirector.invocationDispatch(0, this, new Object[]{uid, token});
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        return AccountService.INSTANCE.autoLogin(SdkConfig.getInstance().getLang(), HttpCompleteUtils.Companion.completeNotSign(params));
    }

    public Observable<Result<BaseResponse<PhoneLoginEntity>>> verifyTokenV2(String uid, String token) {
        RuntimeDirector runtimeDirector = m__m;
        if (runtimeDirector != null && (runtimeDirector.isRedirect(1))) {
            return (Observable<Result<BaseResponse<PhoneLoginEntity>>>) runtimeDirector.invocationDispatch(1, this, new Object[]{uid, token});
        }
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        return AccountService.INSTANCE.autoLoginV2(SdkConfig.getInstance().getLang(), HttpCompleteUtils.Companion.completeNotSign(params));
    }
}
