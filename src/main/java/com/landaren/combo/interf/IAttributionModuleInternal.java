package com.landaren.combo.interf;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * setOnAttributionInit takes a Kotlin Function0<Unit>, so a Java caller's lambda must return
 * Unit.INSTANCE.
 */
public interface IAttributionModuleInternal extends IAttributionModule {
    /**
     * 初始化完成的回调
     *
     * @param onAttributionInit block
     */
    void setOnAttributionInit(@NotNull Function0<Unit> onAttributionInit);

    /**
     * 上传登录事件
     *
     * @param loginInfo 登录信息
     */
    void reportLogin(@NotNull Map<String, String> loginInfo);

    /**
     * 上传支付事件
     *
     * @param orderInfo 支付数据
     */
    void reportPay(@NotNull Map<String, String> orderInfo);

    /**
     * 订单号付费数量
     *
     * @param orderInfo data
     */
    void reportOrder(@NotNull Map<String, String> orderInfo);

    /**
     * 用户登录成功后
     */
    void onLogin();

    /**
     * 用户登出
     */
    void onLogout();

    /**
     * Meta 账号登出
     */
    void onMetaAccountLogout();

    /**
     * 上报用户隐私接口
     *
     * @param consent 隐私数据
     */
    void reportConsent(@NotNull Map<String, String> consent);

    /**
     * token传递
     *
     * @param token token
     */
    void onFCMNewToken(@NotNull String token);

    /**
     * db属性传递
     *
     * @param key   key
     * @param value value
     */
    void updateProviderValue(@NotNull String key, @NotNull String value);

    /**
     * db属性传递
     *
     * @param key   key
     * @param value value
     */
    void updateProviderValueInWhiteList(@NotNull String key, @NotNull String value);

    /**
     * 静默推送
     *
     * @param push push
     */
    void reportSilentPushFull(@NotNull Map<String, String> push);

    /**
     * 启动 AppsFlyer
     *
     * @param isCn    国际服/国服
     * @param isDebug 是否调试
     */
    void startAppsFlyer(boolean isCn,boolean isDebug);

    /**
     * Takes the same isCn and isDebug flags as startAppsFlyer.
     */
    void startMetaAppEvents(boolean isCn, boolean isDebug);

    /**
     * Takes no arguments, so any parameters it sets must come from state the implementation
     * already holds.
     */
    void setDouyinAttributionParams();

    /**
     * The two consent flags are passed separately and may differ.
     */
    void updateAttributionConsent(boolean analyticsConsent, boolean adsConsent);
}
