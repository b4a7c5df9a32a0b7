/*
 * Defines four animation hooks for loading and showing a web view, each a default method that
 * forwards to the matching static method in DefaultImpls. Those static methods do nothing unless
 * m__m is set and asks to redirect their index. In that case the listener is passed on as the only
 * argument with a null target. An implementer that wants visible behaviour must therefore override
 * the hooks.
 */
package com.torvinor.support.basewebview.common.view;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;

public interface WebviewEventListener {

    default void startLoadingAnimation() {
        DefaultImpls.startLoadingAnimation(this);
    }

    default void loadingSuccessAnimation() {
        DefaultImpls.loadingSuccessAnimation(this);
    }

    default void loadingErrorAnimation() {
        DefaultImpls.loadingErrorAnimation(this);
    }

    default void startShowWebviewAnimation() {
        DefaultImpls.startShowWebviewAnimation(this);
    }

    public final static class DefaultImpls {

        /**
         * The indexes run 0 for start loading, 1 for loading success, 2 for loading error and 3
         * for start showing. While this field is null, all four calls are no-ops.
         */
        public static RuntimeDirector m__m;

        public static void startLoadingAnimation(@NotNull WebviewEventListener ins) {
            RuntimeDirector runtimeDirector = DefaultImpls.m__m;
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, null, new Object[]{ins});
            }
        }

        public static void loadingSuccessAnimation(@NotNull WebviewEventListener ins) {
            RuntimeDirector runtimeDirector = DefaultImpls.m__m;
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, null, new Object[]{ins});
            }
        }

        public static void loadingErrorAnimation(@NotNull WebviewEventListener ins) {
            RuntimeDirector runtimeDirector = DefaultImpls.m__m;
            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                runtimeDirector.invocationDispatch(2, null, new Object[]{ins});
            }
        }

        public static void startShowWebviewAnimation(@NotNull WebviewEventListener ins) {
            RuntimeDirector runtimeDirector = DefaultImpls.m__m;
            if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
                runtimeDirector.invocationDispatch(3, null, new Object[]{ins});
            }
        }
    }
}
