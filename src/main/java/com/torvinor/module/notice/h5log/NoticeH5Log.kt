/*
 * Builds one H5 log event for the notice module: each param value is turned into its string form
 * inside a JSON object, and that JSON text is stored under "combo_param" beside fixed "module" and
 * "event" keys. The map is then handed to H5LogProxy.recordEvent, unless the m__m director
 * redirects index 0 and takes the whole call.
 */
package com.torvinor.module.notice.h5log

import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import java.util.HashMap

/**
 * 公告模块的H5日志上报
 */
object NoticeH5Log {
    @JvmField
    var m__m: RuntimeDirector? = null

    fun h5Report(
        eventName: String,
        params: Map<String, Any?>? = mutableMapOf(),
    ) {
        val director = m__m
        // When the director claims index 0, the event name and params go to it as an array, and
        // nothing is logged here.
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(
                0,
                this,
                arrayOf(eventName, params)
            )
            return
        }

        // 创建一个字符串 用于统计事件
        JSONObject().run {
            // Null params leave the JSON empty, so combo_param becomes "{}". A null value is
            // written as the string "null" by the template.
            params?.forEach { (k, v) ->
                put(k, "$v")
            }

            val logMap = HashMap<String, String>()
            logMap["module"] = "notice"
            logMap["event"] = eventName
            logMap["combo_param"] = this.toString()

            H5LogProxy.recordEvent(logMap)
        }
    }
}
