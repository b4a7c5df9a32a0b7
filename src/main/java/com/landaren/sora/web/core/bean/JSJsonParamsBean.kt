package com.landaren.sora.web.core.bean

import com.google.gson.Gson

class JSJsonParamsBean {
    var payload: Any? = null
    var method: String = ""
    var data: Any? = null
    var type: String = ""
    var callback: String = ""
}

/**
 * Converts the untyped field by round-tripping it through JSON into clazz; payload takes
 * precedence over data, and an empty object (an empty string for String) is converted when both are null.
 */
fun <T> JSJsonParamsBean.toPayloadBean(clazz: Class<T>): T {
    return Gson().fromJson(
        Gson().toJson(
            payload ?: data ?: if (clazz == String::class.java) "" else emptyMap<String, Any>()
        ),
        clazz
    )
}
