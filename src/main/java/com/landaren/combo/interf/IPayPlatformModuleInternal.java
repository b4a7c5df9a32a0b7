/*
 * Declares the payment contract: starting payments for game items or cloud VIP, closing the
 * payment WebView, reporting the SDK version, and checking whether the payment page was used.
 */
package com.landaren.combo.interf;

import annotations.Nullable2;

import com.landaren.combo.base.IInvokeCallback;

import org.jetbrains.annotations.NotNull;

/**
 * 支付模块
 */
public interface IPayPlatformModuleInternal extends IComboModuleInterfaceRoot, IGameLifecycle {
    /**
     * 关闭支付所用WebView
     */
    void closePayPlatform();

    /**
     * 支付sdk版本
     *
     * @return version
     */
    @NotNull
    String getPayPlatformVersion();

    /**
     * Every payment field is a nullable boxed value, so only the callback must be given. type is
     * an Integer, not an int, and may be null.
     */
    void startPay(
        @Nullable2 Integer type,
        @Nullable2 String extension,
        @Nullable2 String productID,
        @Nullable2 String productName,
        @Nullable2 String productDesc,
        @Nullable2 String currency,
        @Nullable2 String username,
        @Nullable2 String userID,
        @Nullable2 String token,
        @Nullable2 String server,
        @Nullable2 String role,
        @NotNull IInvokeCallback callback
    );


    /**
     * 开始支付
     */
    void startPayForBuyGameItem(@NotNull String extension, @NotNull IInvokeCallback callback);

    /**
     * 购买云游戏vip
     */
    void startPayForCloud(@NotNull String extension, @NotNull IInvokeCallback callback);

    /**
     * 查询付费接口对云游戏的AB测试
     */
    void startRequestPayABTestForCloud();


    /**
     * 支付页是否显示过
     */
    boolean didUsePayPlatform();

    /**
     * The cloud counterpart of didUsePayPlatform. Note the capital F in PlatForm when calling it.
     */
    boolean didUsePayPlatFormForCloud();

}
