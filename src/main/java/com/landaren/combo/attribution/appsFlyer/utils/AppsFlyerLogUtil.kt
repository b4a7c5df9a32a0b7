/*
 * Logging helper that writes each message to ComboLog and, for info and error levels, also raises
 * an alarm through H5LogProxy. d only logs locally; i and e both pass through kibanaReport, which
 * builds the alarm parameters. Every method first checks runtimeDirector for a redirect at its own
 * index (0 to 3) and, if one is taken, skips its own body.
 */
package com.landaren.combo.attribution.appsFlyer.utils

import android.os.Handler
import android.os.Looper
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object AppsFlyerLogUtil {
    private var runtimeDirector: RuntimeDirector? = null
    private val handle = Handler(Looper.getMainLooper())

    private fun kibanaReport(message: String = "", code: Int = 0, stage: String?= null, error: String?= null) {
        val it = runtimeDirector
        if (it != null && it.isRedirect(3)) {
            it.invocationDispatch(3, this,
                arrayOf<Any?>(message, code, stage, error)
            )
            return
        }
        // The map always carries module and msg; error and stage are added only when non-null, so
        // a call to i without a stage sends just the first two entries.
        val params = HashMap<String, String>()
        params["module"] = "appsflyer_attribution"
        params["msg"] = message
        if (error != null) params["error"] = error
        if (stage != null) params["stage"] = stage
        H5LogProxy.alarm(code, message, params)
    }

    fun d(message: String) {
        val it = runtimeDirector
        if (it != null && it.isRedirect(0)) {
            it.invocationDispatch(0, this,
                arrayOf<Any>(message)
            )
            return
        }
        ComboLog.d(message)
    }

    fun i(message: String, stage: String?= null, code: Int = 0) {
        val it = runtimeDirector
        if (it != null && it.isRedirect(1)) {
            it.invocationDispatch(1, this,
                arrayOf<Any?>(message,stage, code)
            )
            return
        }
        ComboLog.i(message)
        // code defaults to 0 here, while callers reporting failures through e pass -1.
        kibanaReport(message, code, stage)
    }

    fun e(message: String, stage: String?= null, error: String?= null, code: Int = 0) {
        val it = runtimeDirector
        if (it != null && it.isRedirect(2)) {
            it.invocationDispatch(2, this,
                arrayOf<Any?>(message,stage, error, code)
            )
            return
        }
        ComboLog.e(message)
        kibanaReport(message, code, stage, error)
    }
}
