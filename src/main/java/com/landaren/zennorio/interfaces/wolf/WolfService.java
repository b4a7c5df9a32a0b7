/*
 * Declares a keep-annotated service contract, registered under the path "/WolfService/wolf", whose
 * one abstract member supplies an OkHttp Interceptor. WolfServiceDefaults.attach gives the default
 * initialization: it defers to ServiceProvider.DefaultImpls.init unless the director in m__m
 * redirects it.
 */
package com.landaren.zennorio.interfaces.wolf;

import annotations.Nullable2;

import android.content.Context;

import androidx.annotation.Keep;

import com.landaren.zennorio.commonlib.arouter.ServiceProvider;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import okhttp3.Interceptor;

import org.jetbrains.annotations.NotNull;

@Keep
public interface WolfService extends ServiceProvider {

    @NotNull
    public static final String PATH = "/WolfService/wolf";

    @NotNull
    public static final Companion Companion = WolfService.Companion.INSTANCE;

    /** 网络拦截器 */
    @NotNull
    public Interceptor getNetInterceptor();

    public static final class Companion {
        /**
         * /WolfService/wolf
         */
        @NotNull
        public static final String PATH = "/WolfService/wolf";
        /**
         * The single Companion instance, also exposed through the interface's Companion field.
         */
        public static final Companion INSTANCE = new Companion();
    }

    public static final class WolfServiceDefaults {
        public static RuntimeDirector m__m;

        /**
         * Without a redirect this defers to ServiceProvider.DefaultImpls.init; context may be
         * null.
         */
        public static void attach(@NotNull WolfService wolfService, @Nullable2 Context context) {
            RuntimeDirector runtimeDirector = m__m;
            // The redirect is keyed by hash "422125aa" and index 0. The receiver passed is null
            // because attach is static, and the service and context follow as arguments.
            if ((runtimeDirector != null) && runtimeDirector.isRedirect("422125aa", 0)) {
                runtimeDirector.invocationDispatch("422125aa", 0, null, wolfService, context);
                return;
            }
            ServiceProvider.DefaultImpls.init(wolfService, context);
        }
    }
}
