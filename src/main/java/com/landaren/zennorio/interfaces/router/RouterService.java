/*
 * Declares a routing service contract on ServiceProvider that can restart the app from an Activity
 * and try to open a native page for a URL, reporting the result as a boolean. Page keys are listed
 * twice, as interface constants and as companion constants with identical values. A static init
 * helper checks the RuntimeDirector hook before the default init.
 */
package com.landaren.zennorio.interfaces.router;

import annotations.Nullable2;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Keep;

import com.landaren.zennorio.commonlib.arouter.ServiceProvider;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;

@Keep
public interface RouterService extends ServiceProvider {
    @NotNull
    String PATH = "/RouterService/router";

    @NotNull
    RouterServiceCompanion Companion = RouterServiceCompanion.instance;

    /**
     * Each of these keys has a twin in RouterServiceCompanion with the same value, so changing one
     * without the other would let the two lists disagree. The CDKey value keeps mixed case, unlike
     * the others.
     */
    @NotNull
    public static final String MIHOYO_CLOUD_DEEPLINK_HOME = "home"; // 主页

    @NotNull
    public static final String MIHOYO_CLOUD_LAUNCH = "launch";

    @NotNull
    public static final String MIHOYO_CLOUD_ENQUEUE = "enqueue"; // 排队入队

    @NotNull
    public static final String MIHOYO_CLOUD_PAY = "pay"; // 购买页

    @NotNull
    public static final String MIHOYO_CLOUD_NOTICE = "notice"; // 公告页

    @NotNull
    public static final String MIHOYO_CLOUD_FEEDBACK = "feedback"; // 意见反馈

    @NotNull
    public static final String MIHOYO_CLOUD_WEBVIEW = "webview";

    @NotNull
    public static final String MIHOYO_CLOUD_CONSUME_HISTORY = "consumeHistory"; // 消耗记录

    @NotNull
    public static final String MIHOYO_CLOUD_ABOUT = "about"; // 关于我们

    @NotNull
    public static final String MIHOYO_CLOUD_UNDERSTAND = "understand";

    @NotNull
    public static final String MIHOYO_CLOUD_CDKEY = "CDKey";

    void restartApp(@NotNull Activity activity);

    /**
     * Accepts a null url, so implementations must handle that case.
     */
    boolean openNativePage(@NotNull Activity activity, @Nullable2 String url);

    /**
     * Singleton built once in the static block; its constants use shorter names than the interface
     * constants but hold the same strings.
     */
    public final class RouterServiceCompanion {
        @NotNull
        public static final String PATH = "/RouterService/router";
        @NotNull
        public static final String HOME = "home";
        @NotNull
        public static final String LAUNCH = "launch";
        @NotNull
        public static final String ENQUEUE = "enqueue";
        @NotNull
        public static final String PAY = "pay";
        @NotNull
        public static final String NOTICE = "notice";
        @NotNull
        public static final String FEEDBACK = "feedback";
        @NotNull
        public static final String WEBVIEW = "webview";
        @NotNull
        public static final String CONSUME_HISTORY = "consumeHistory";
        @NotNull
        public static final String ABOUT = "about";
        @NotNull
        public static final String UNDERSTAND = "understand";
        @NotNull
        public static final String CDKEY = "CDKey";
        public static final RouterService.RouterServiceCompanion instance;


        static  {
            instance = new RouterService.RouterServiceCompanion();
        }
    }

    public static final class DefaultImpls {

        public static RuntimeDirector m__m;

        /**
         * Hands the call to the hook via invocationDispatch with a null target, since the method
         * is static; otherwise it falls back to ServiceProvider's default init.
         */
        public static   void init(@NotNull RouterService receiver, @Nullable2 Context arg) {
            RuntimeDirector director = m__m;
            if (director != null && director.isRedirect("-305f52b6", 0)) {
                director.invocationDispatch("-305f52b6", 0, (Object)null, receiver, arg);
            } else {
                ServiceProvider.DefaultImpls.init(receiver, arg);
            }
        }
    }
}
