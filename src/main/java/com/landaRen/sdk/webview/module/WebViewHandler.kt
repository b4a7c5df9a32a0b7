/*
 * Hands a share result back to a web page: shareCallback finds the webview registered under a name
 * and passes the callback id, code, result and extras to its onMenuShareBridge. Every method and
 * property accessor first asks the companion's runtimeDirector whether its index is redirected; if
 * so, invocationDispatch gets the receiver and arguments and the normal body is skipped. The
 * shared instance starts out as HandlerHolder.holder and can be replaced through the setter.
 */
package com.landaRen.sdk.webview.module

import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaRen.sdk.webview.MiHoYoWebview
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class WebViewHandler {


    /**
     *判断map里面有没有这个key对应的值 且不为null
     */
    private fun safeValue(map: Map<String, Any>, key: String): String {
        //redirect
        return if (runtimeDirector?.isRedirect(1) == true) {
            // The dispatched result is cast to String, so a non-String result throws
            // ClassCastException here.
            runtimeDirector?.invocationDispatch(1,
                this,
                arrayOf<Any>(map, key)) as String
        } else {
            // Values are typed Any, so a null lookup means the key is absent, and that case yields
            // an empty string.
            if (map[key] != null) {
                return map[key].toString()
            }
            ""
        }

    }

    /**
     * 回调H5 分享结果
     */
    fun shareCallback(
        webViewName: String?,
        callbackId: String?,
        code: Int,
        result: String?,
        extra: Map<String, Any>?,
        type: WebviewType?,
    ) {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0,
                this,
                arrayOf(webViewName, callbackId, code, result, extra, type))
            return
        }

        try {
            // With no webview registered under webViewName, the method only logs and returns, and
            // the page gets no callback.
            val callback = MiHoYoWebview.get(webViewName)
            if (callback == null) {
                LogUtils.d("shareCallback failed | cacheMiHoYoWebView is null")
                return
            }
            // The safe calls mean a missing contentWebView or bridge drops the callback silently,
            // and a null result is sent as an empty string.
            callback.contentWebView?.onMenuShareBridge?.callback(callback.contentWebView?.webView,
                callbackId,
                code,
                result ?: "",
                extra,
                type,
                webViewName)

        } catch (e: Exception) {
            // Exceptions from the lookup or the bridge are logged and not rethrown.
            LogUtils.d("shareCallback", e)
        }
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /**
         * The getter and setter dispatch indices 0 and 1 with the companion object as receiver,
         * not a WebViewHandler instance.
         */
        var instance: WebViewHandler = HandlerHolder.holder
            get() {
                return if (runtimeDirector?.isRedirect(0) == true) {
                    runtimeDirector?.invocationDispatch(0,
                        this,
                        EmptyArgs.EMPTY) as WebViewHandler
                } else {
                    field
                }

            }
            set(value) {
                //redirect
                if (runtimeDirector?.isRedirect(1) == true) {
                    runtimeDirector?.invocationDispatch(1,
                        this,
                        arrayOf(value))
                    return
                }
                field = value
            }
    }

    object HandlerHolder {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        /**
         * Created once when HandlerHolder is first used; HandlerHolder keeps its own
         * runtimeDirector, separate from the companion's.
         */
        val holder: WebViewHandler = WebViewHandler()
            get() {
                return if (runtimeDirector?.isRedirect(0) == true) {
                    runtimeDirector?.invocationDispatch(0,
                        this,
                        EmptyArgs.EMPTY) as WebViewHandler
                } else field
            }

    }

}
