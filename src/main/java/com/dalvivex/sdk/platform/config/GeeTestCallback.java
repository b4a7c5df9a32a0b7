/*
 * Declares a captcha callback with one abstract method, onSuccess, and three default hooks: start,
 * test failure and cancel. Each default hook forwards its receiver to a static method in
 * DefaultImpls. Those static methods do nothing unless DefaultImpls.m__m redirects their index, so
 * implementers override only the hooks they need.
 */
package com.dalvivex.sdk.platform.config;

import annotations.Nullable2;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;

public interface GeeTestCallback {

    /**
     * Its static methods take the callback as an explicit receiver parameter. They dispatch with a
     * null target and the receiver as the only argument, using index 0 for start, 1 for test
     * failure and 2 for cancel.
     */
    final class DefaultImpls {
        public static RuntimeDirector m__m;

        public static void onGeeTestStart(
                @NotNull com.dalvivex.sdk.platform.config.GeeTestCallback $receiver) {
            if (m__m != null && m__m.isRedirect(
                    0)) {
                m__m.invocationDispatch(0, null, new Object[]{$receiver});
            }
        }

        public static void onUserTestFail(
                @NotNull com.dalvivex.sdk.platform.config.GeeTestCallback $receiver) {
            if (m__m != null && m__m.isRedirect(
                    1)) {
                m__m.invocationDispatch(1, null, new Object[]{$receiver});
            }
        }

        public static void onUserCancel(
                @NotNull com.dalvivex.sdk.platform.config.GeeTestCallback $receiver) {
            if (m__m != null && m__m.isRedirect(
                    2)) {
                m__m.invocationDispatch(2, null, new Object[]{$receiver});
            }
        }
    }

    /**
     * The only method an implementer must provide. The result may be null, as its annotation
     * states.
     */
    void onSuccess(@Nullable2 String result);

    default void onGeeTestStart() {
        DefaultImpls.onGeeTestStart(this);
    }

    default void onUserTestFail() {
        DefaultImpls.onUserTestFail(this);
    }

    default void onUserCancel() {
        DefaultImpls.onUserCancel(this);
    }
}
