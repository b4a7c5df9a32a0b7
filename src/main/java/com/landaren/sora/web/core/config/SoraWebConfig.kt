/*
 * Holds overridable defaults (an option object, an optional core initializer, cookies, the core
 * choice and the user agent) that a subclass replaces one property at a time.
 */
package com.landaren.sora.web.core.config

import com.landaren.sora.web.core.config.WebOption
import android.content.Context

open class SoraWebConfig {


    /**
     * Each read builds a new WebOption unless a subclass overrides it.
     */
    open val webOption: WebOption
        get() = WebOption()

    open val coreInitInterf: CoreInitInterface? = null

    open val cookieMap = mapOf<String, String>()

    /**
     * Defaults to the system core; WEB_CORE_X5 applies only when a subclass overrides this.
     */
    open val webCore: WebCore = WebCore.WEB_CORE_SYS

    open val appUA: String = ""

    enum class WebCore {
        WEB_CORE_SYS,
        WEB_CORE_X5,
    }

    interface CoreInitInterface {
        fun initCore(context: Context)
    }

}
