/*
 * Reply sent back to the page, holding a return code and a data map.
 */
package com.landaren.sora.web.core.bridge

import androidx.annotation.Keep
import androidx.collection.ArrayMap

@Keep
open class WebViewJsCallbackBean(
    var retcode: Int = 0,
    val data: Map<String, Any> = ArrayMap()
)
