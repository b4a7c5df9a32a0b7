/*
 * Declares the user agreement pop-up contract: a plain form, a form for an agreement group URL, a
 * compliance form, and getters for the current agreement URLs. Outcomes reach IUACallback as
 * shown, accepted, refused or skipped. Overloads with IUAActivityCallback also report through a
 * boolean whether the activity finished successfully.
 */
package com.landaren.combo.interf;

import org.jetbrains.annotations.NotNull;

/**
 * Combo需要集成的UA功能接口
 */
public interface IUAModule extends IComboModuleInterfaceRoot {
    /**
     * 显示协议弹窗
     *
     * @param callback 回调
     */
    void show(@NotNull IUACallback callback);

    /**
     * 显示对应协议弹窗
     *
     * @param agreementGroupUrl 协议组url
     * @param callback          回调
     */
    void showWithParams(@NotNull String agreementGroupUrl, @NotNull IUACallback callback);

    /**
     * Adds IUAActivityCallback, which is told through a boolean whether the activity finished
     * successfully.
     */
    void showWithParams(@NotNull String agreementGroupUrl, @NotNull IUACallback callback, @NotNull IUAActivityCallback activityCallback);


    /**
     * Compliance variant of showWithParams, offered with and without an activity callback.
     */
    void showWithParamsCompliance(@NotNull String agreementGroupUrl, @NotNull IUACallback callback);

    void showWithParamsCompliance(@NotNull String agreementGroupUrl, @NotNull IUACallback callback, @NotNull IUAActivityCallback activityCallback);

    /**
     * 获取当前协议URL
     *
     * @return 协议URL
     */
    @NotNull
    String getCurrentUserAgreementUrl();

    /**
     * Each getter returns a non-null URL for one agreement type.
     */
    @NotNull
    String getCurrentThirdPartyAgreementUrl();

    @NotNull
    String getCurrentPrivacyAgreementUrl();

    @NotNull
    String getCurrentMinorsAgreementUrl();


    interface IUAActivityCallback {
        void onActivityFinish(boolean isSuccess);
    }

    /**
     * 协议回调
     */
    interface IUACallback {
        /**
         * 弹窗已显示
         */
        void onShown();

        /**
         * 接受协议
         */
        void onAccept();

        /**
         * 拒绝协议
         */
        void onRefuse();

        /**
         * 跳过协议
         *
         * @param reason 跳过原因
         */
        void onSkip(@NotNull String reason);
    }
}
