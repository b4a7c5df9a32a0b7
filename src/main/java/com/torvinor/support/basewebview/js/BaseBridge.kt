package com.torvinor.support.basewebview.js

import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewType
import org.json.JSONObject

/**
 * Webview <-> H5 JS 接口的 Bridge
 */
interface BaseBridge : Cloneable {
    public override fun clone(): BaseBridge {
        return super.clone() as BaseBridge
    }

    /**
     * 调用 JS 接口进行处理
     * @param view         [WebView] 实例 用于操作 js
     * @param data         Bridge 的输入值[JSONObject]
     * @param callbackName 用于处理 j 业务的回调
     */
    fun invoke(view: WebView?, data: JSONObject?, callbackName: String?, type: WebviewType?, name: String?)
}
