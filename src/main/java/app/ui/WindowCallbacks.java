/*
 * Callbacks for a window being attached, detached, shown or hidden and for a change in system UI
 * visibility. The nested dispatcher has one static method per callback. Each method passes the
 * listener and its arguments to the RuntimeDirector stored in m__m when that director accepts the
 * method's index, and does nothing otherwise.
 */
package app.ui;

import annotations.Nullable2;

import android.view.Window;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;

/**
 * @method onWindowAttach window添加到WindowManager时
 * @method onWindowDetach window从WindowManager移除时
 * @method onWindowShow window对用户可见时
 * @method onWindowHide window对用户不可见时
 * @method onSystemUiVisibilityChange 系统UI改变时
 * */
public interface WindowCallbacks {
    void onWindowAttach(@Nullable2 Window window);

    void onSystemUiVisibilityChange(int visibility);

    void onWindowShow();

    void onWindowHide();

    void onWindowDetach(@Nullable2 Window window);

    /**
     * Its static methods have no behaviour of their own: when m__m is null or refuses the
     * redirect, the call ends without touching the listener.
     */
    final class WindowCallbackDispatcher {
        public static RuntimeDirector m__m;

        public static void dispatchWindowAttach(@NotNull WindowCallbacks $this, @Nullable2 Window window) {
            RuntimeDirector m__m = WindowCallbackDispatcher.m__m;
            // Both conditions are needed: the null check skips the call on a missing director, and
            // isRedirect chooses whether index 1 is dispatched.
            if (m__m != null
                    && m__m.isRedirect("5aa6c03b", 1)) {
                // The receiver argument is null because the method is static; the listener travels
                // as an ordinary argument, and any result of the dispatch is discarded.
                m__m.invocationDispatch("5aa6c03b",
                        1,
                        null,
                        $this,
                        window);
            }
        }

        public static void dispatchWindowDetach(@NotNull WindowCallbacks $this, @Nullable2 Window window) {
            RuntimeDirector m__m = WindowCallbackDispatcher.m__m;
            if (m__m != null
                    && m__m.isRedirect("5aa6c03b", 4)) {
                m__m.invocationDispatch("5aa6c03b",
                        4,
                        null,
                        $this,
                        window);
            }
        }

        /**
         * Each method uses its own index with the same identifier: show 0, attach 1, visibility
         * change 2, hide 3, detach 4.
         */
        public static void dispatchWindowShow(@NotNull WindowCallbacks $this) {
            RuntimeDirector m__m = WindowCallbackDispatcher.m__m;
            if (m__m != null
                    && m__m.isRedirect("5aa6c03b", 0)) {
                m__m.invocationDispatch("5aa6c03b",
                        0,
                        null,
                        $this);
            }
        }

        public static void dispatchWindowHide(@NotNull WindowCallbacks $this) {
            RuntimeDirector m__m = WindowCallbackDispatcher.m__m;
            if (m__m != null
                    && m__m.isRedirect("5aa6c03b", 3)) {
                m__m.invocationDispatch("5aa6c03b",
                        3,
                        null,
                        $this);
            }
        }

        /**
         * The int visibility is passed to the dispatch as an argument after the listener.
         */
        public static void dispatchSystemUiVisibilityChange(@NotNull WindowCallbacks $this, int visibility) {
            RuntimeDirector m__m = WindowCallbackDispatcher.m__m;
            if (m__m != null
                    && m__m.isRedirect("5aa6c03b", 2)) {
                m__m.invocationDispatch("5aa6c03b",
                        2,
                        null,
                        $this,
                        visibility);
            }
        }
    }
}
