/*
 * Holds a result code, a message and a mutable string-keyed map of extra values, all defaulting to
 * zero or empty.
 */
package com.landaren.zennorio.commonlib.bean

data class WebViewJsCallbackBean(
    var retcode: Int = 0,
    var message: String = "",
    val data: MutableMap<String, Any> = mutableMapOf()
)
