package com.landaren.combo.interf;

import annotations.Nullable2;

import android.os.Bundle;

import com.landaren.combo.base.IInvokeCallback;

import org.jetbrains.annotations.NotNull;

/**
 * params and the onLogin uid may be null, and getFirebaseAppInstanceId may return null, so
 * implementations and callers must both handle null.
 */
public interface IAdReportInternal extends IComboModuleInterfaceRoot {

    /**
     * 上报事件
     *
     * @param eventName 事件名
     * @param params    事件参数
     */
    void logEvent(@NotNull String eventName, @Nullable2 Bundle params);

    /**
     * 回传账号id
     *
     * @param uid 用户ID
     */
    void onLogin(@Nullable2 String uid);

    /**
     * 登出账号
     */
    void onLogout();


    /**
     * 检查并展示隐私弹窗
     *
     * @param scene   弹窗触发场景
     * @param handler 回调
     */
    void checkAndShowConsentBanner(@NotNull String scene, @NotNull IInvokeCallback handler);


    /**
     * 更新隐私黑名单
     *
     * @param isCn 是否国服
     * @param game 游戏
     */
    void refreshBlacklistConfig(boolean isCn, int game);

    /**
     * Firebase唯一id
     *
     * @param delayTime 超时时间 毫秒
     * @return Firebase唯一id
     */
    @Nullable2
    String getFirebaseAppInstanceId(long delayTime);
}
