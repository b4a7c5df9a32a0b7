/*
 * Declares UGC operations: showing a BBS agreement with a return URL and a callback, and setting a
 * token. InvokeName holds one string name per operation.
 */
package com.landaren.combo.interf;

import com.landaren.combo.base.IInvokeCallback;

import org.jetbrains.annotations.NotNull;

/**
 * UGC范围内的接口
 */
public interface IUgcModule extends IComboModuleInterfaceRoot, IGameLifecycle {
    /**
     * 展示BBS同意协议
     *
     * @param retUrl 回调的地址
     */
    void showBbsAgreement(@NotNull String retUrl, @NotNull IInvokeCallback callback);

    void setToken(@NotNull String uid);

    /**
     * Each constant's value is the snake_case form of its method name.
     */
    final class InvokeName {
        @NotNull
        public static final InvokeName INSTANCE = new InvokeName();

        @NotNull
        public static final String SHOW_BBS_AGREEMENT = "show_bbs_agreement";

        @NotNull
        public static final String SET_TOKEN = "set_token";

        private InvokeName() {
        }
    }
}
