/*
 * Declares create and destroy hooks and a flag for whether the UI stack should be traced, and
 * provides NONE, a shared implementation that does nothing by default.
 */
package com.landaren.combo.plugin.ui;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public interface IUILifecycle {
    public void onCreate();

    public void onDestroy();

    public boolean needTraceUIStack();

    /**
     * Lifecycle that does nothing and does not trace the UI stack.
     */
    final class NONE implements IUILifecycle {
        /**
         * While this static field is null or isRedirect rejects an index, the methods below take
         * their default path.
         */
        public static RuntimeDirector m__m;
        /**
         * The private constructor makes this the only NONE object.
         */
        @NotNull
        public static final IUILifecycle.NONE INSTANCE = new IUILifecycle.NONE();

        private NONE() {
        }

        @Override
        public void onCreate() {
            RuntimeDirector runtimeDirector = m__m;
            if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
            }
        }

        @Override
        public void onDestroy() {
            RuntimeDirector runtimeDirector = m__m;
            if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
            }
        }

        @Override
        public boolean needTraceUIStack() {
            RuntimeDirector runtimeDirector = m__m;
            if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
                // The dispatched result must be a Boolean, since the cast and unboxing fail on any
                // other type or on null.
                return (Boolean) runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY);
            }
            return false;
        }
    }
}
