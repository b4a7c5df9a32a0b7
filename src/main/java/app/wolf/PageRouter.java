/*
 * Declares a debug-page router that is initialized with an Application and page group, switched on
 * or off per Context, opens pages and activities, records errors, exposes the current Activity and
 * supplies an OkHttp interceptor for network listening. The nested defaults class fills omitted
 * arguments from a bit mask before delegating to the router, and a runtime director, when present
 * and redirecting, takes each call over first.
 */
package app.wolf;

import annotations.Nullable2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import okhttp3.Interceptor;

import org.jetbrains.annotations.NotNull;

import wolfconfig.DebugPageGroup;

public interface PageRouter {

    //region 初始化及环境配置

    /**
     * 初始化操作
     */
    void initialize(@NotNull Application application, @NotNull DebugPageGroup debugPageGroup);

    /**
     * 设置是否可以使用[WolfDebug]
     */
    void setEnabled(@NotNull Context context, boolean enabled);

    /**
     * 是否可以使用[WolfDebug]
     */
    boolean isEnabled(@NotNull Context context);

    //endregion

    //region 页面管理

    /**
     * 启动页面
     */
    void navigateTo(@Nullable2 Class<? extends View> pageClz, @Nullable2 Object params);

    /**
     * 页面异常堆栈收集
     */
    void reportError(@NotNull Throwable throwable);

    /**
     * 获取当前运行Activity
     */
    @Nullable2
    Activity getCurrentActivity();

    /**
     * openActivityDefault supplies true for closeDebugWhenFinish when its first mask bit is set.
     */
    void openActivity(boolean closeDebugWhenFinish, @NotNull Activity activity);
    //endregion

    //region 网络监听
    @NotNull
    Interceptor getNetInterceptor();

    final class PageRouterDefaults {
        public static RuntimeDirector m__m;

        public static void openActivityDefault(PageRouter pageRouter, boolean closeDebugWhenFinish, Activity activity, int defaultsMask, Object superMarker) {
            RuntimeDirector m__m = PageRouterDefaults.m__m;
            if (m__m != null && m__m.isRedirect("7ff28f43", 0)) {
                m__m.invocationDispatch("7ff28f43", 0, null, pageRouter, closeDebugWhenFinish, activity, defaultsMask, superMarker);
                return;
            }
            // A non-null marker signals a super call with default arguments, which this helper
            // rejects instead of delegating.
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: open");
            }
            // Bit 0 (value 1) marks closeDebugWhenFinish as omitted: mask 1 forces true whatever
            // was passed, mask 0 keeps the argument.
            if ((defaultsMask & 1) != 0) {
                closeDebugWhenFinish = true;
            }
            pageRouter.openActivity(closeDebugWhenFinish, activity);
        }

        public static void navigateToDefault(PageRouter pageRouter, Class pageClz, Object params, int defaultsMask, Object superMarker) {
            RuntimeDirector m__m = PageRouterDefaults.m__m;
            if (m__m != null && m__m.isRedirect("7ff28f43", 1)) {
                m__m.invocationDispatch("7ff28f43", 1, null, pageRouter, pageClz, params, defaultsMask, superMarker);
                return;
            }
            if (superMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: openPage");
            }
            // Bit 1 (value 2) marks params as omitted and replaces it with null; bit 0 is ignored
            // here, so mask 1 leaves params as passed.
            if ((defaultsMask & 2) != 0) {
                params = null;
            }
            pageRouter.navigateTo(pageClz, params);
        }
    }
}
