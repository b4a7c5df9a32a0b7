/*
 * Tags five kinds of web view, each carrying a fixed string read through getWebviewType. Each
 * string is its constant's name in lower case.
 */
package com.torvinor.support.basewebview.h5log;


import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.jetbrains.annotations.NotNull;
import Shared.EmptyArgs;

public enum WebviewType {

    WEBVIEW_TYPE_ACTIVITY("webview_type_activity"),

    WEBVIEW_TYPE_NOTICE("webview_type_notice"),

    WEBVIEW_TYPE_UA("webview_type_ua"),

    WEBVIEW_TYPE_MDK_OR_CHANNEL("webview_type_mdk_or_channel"),

    WEBVIEW_TYPE_ACTIVITY_PARAM("webview_type_activity_param");

    /**
     * While this is null or not redirecting index 0, getWebviewType returns the constant's own
     * string. Otherwise the string comes from invocationDispatch.
     */
    public static RuntimeDirector m__m;

    @NotNull
    public final String webviewType;

    WebviewType(String webviewType) {
        this.webviewType = webviewType;
    }

    @NotNull
    public final String getWebviewType() {
        RuntimeDirector runtimeDirector = WebviewType.m__m;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return (String) runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return this.webviewType;
    }
}
