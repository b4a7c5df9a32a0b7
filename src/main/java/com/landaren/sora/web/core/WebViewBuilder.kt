/*
 * Registers the system WebView engine. @AutoService generates the ServiceLoader entry for
 * IWebViewBuilder, and WEB_CORE_SYS makes this builder the one chosen when the configured core
 * matches it.
 */
package com.landaren.sora.web.core

import android.content.Context
import com.landaren.sora.web.core.config.SoraWebConfig
import com.landaren.sora.web.core.sys.CommWebView
import com.google.auto.service.AutoService
import com.landaren.sora.web.core.IWebView

@AutoService(IWebViewBuilder::class)
class WebViewBuilder : IWebViewBuilder {
    override fun getWebView(context: Context): IWebView {
        return CommWebView(context)
    }

    override fun webCoreId(): SoraWebConfig.WebCore {
        return SoraWebConfig.WebCore.WEB_CORE_SYS
    }

}
