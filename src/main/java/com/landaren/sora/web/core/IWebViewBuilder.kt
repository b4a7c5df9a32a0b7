/*
 * Defines a pluggable web engine found through ServiceLoader: webCoreId names the engine and
 * getWebView builds one. @Keep stops shrinking from removing it.
 */
package com.landaren.sora.web.core

import android.content.Context
import androidx.annotation.Keep
import com.landaren.sora.web.core.config.SoraWebConfig
import com.landaren.sora.web.core.IWebView

@Keep
interface IWebViewBuilder {
    fun getWebView(context: Context): IWebView
    fun webCoreId(): SoraWebConfig.WebCore
}
