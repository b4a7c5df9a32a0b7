/*
 * Wraps ComboLog so that info, warning and error messages are written locally and also sent
 * through H5LogProxy.alarm with a module tag, an optional stage and error text, and a status code;
 * debug messages stay local only.
 */
package com.landaren.combo.attribution.meta.utils

import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.trace.H5LogProxy

object MetaLogUtil {
    const val MODULE = "meta_app_events"
    fun d(message: String) {
        ComboLog.d(message)
    }
    fun i(message: String, stage: String? = null, statusCode: Int = 0) {
        ComboLog.i(message)
        kibanaReport(
            message = message,
            code = statusCode,
            stage = stage
        )
    }
    fun w(message: String, stage: String? = null, error: String? = null, statusCode: Int = 0) {
        ComboLog.w(message)
        kibanaReport(
            message = message,
            code = statusCode,
            stage = stage,
            error = error
        )
    }
    fun e(message: String, stage: String? = null, error: String? = null, statusCode: Int = 0) {
        ComboLog.e(message)
        kibanaReport(
            message = message,
            code = statusCode,
            stage = stage,
            error = error
        )
    }
    /**
     * Module and msg are always set, while error and stage are added only when non-null, so a
     * missing stage leaves no key rather than a null entry.
     */
    private fun kibanaReport(message: String = "", code: Int = 0, stage: String? = null, error: String? = null) {
        val params = hashMapOf<String, String?>(
            "module" to MODULE,
            "msg" to message
        ).apply {
            error?.let { put("error", it) }
            stage?.let { put("stage", it) }
        }
        H5LogProxy.alarm(
            code,
            message,
            params
        )
    }
}
