/*
 * Routes passport logging. Debug, info and error messages go to ComboLog. Info and error messages
 * also go to the SDK LogUtils when PassportPlatformOSHandler.isEnableInternal() is true. Map-based
 * reports are tagged and recorded or raised as alarms through H5LogProxy.
 */
package com.torvinor.module.passport.platform.os.utils

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.passport.platform.os.PassportPlatformOSHandler
import com.torvinor.module.passport.platform.os.constant.PassportOSLogConst
import com.landaren.combo.trace.H5LogProxy
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils

object PassportLogUtil {

    const val TAG = "PassportOSLog"

    fun h5LogInfoReport(params: Map<String, Any?>) {
        val logData = hashMapOf<String, Any?>(
            "passport_tag" to TAG,
            "passport_log_type" to "p_info"
        )
        // Caller entries are added after the tag fields, so a caller key named passport_tag or
        // passport_log_type overwrites them.
        logData.putAll(params)
        H5LogProxy.recordEvent(logData)

        d(params.toString())
    }

    fun h5LogErrorReport(params: Map<String, Any?>) {
        val logData = hashMapOf<String, Any?>(
            "passport_tag" to TAG,
            "passport_log_type" to "p_error"
        )
        logData.putAll(params)
        // The alarm text comes from the msg entry and is empty when that entry is absent or is not
        // a String.
        val errorMsg = params["msg"] as? String ?: ""
        // msg 作为告警内容单独传入，不再放在附加数据中
        logData.remove("msg")
        // The path entry selects the project key from tkCodeMap. A missing path becomes the string
        // "null", and any unmapped path yields -1.
        val projectKey = PassportOSLogConst.tkCodeMap[params["path"].toString()] ?: -1
        H5LogProxy.alarm(projectKey, errorMsg, logData)
    }


    /**
     * debug 日志只输出到 ComboLog
     */
    fun d(msg: String?, tr: Throwable? = null) {
        ComboLog.d(msg, tr)
    }

    fun h5LogErrorReport(msg: String, path: String) {
        h5LogErrorReport(hashMapOf("msg" to msg, "path" to path))
    }

    fun e(
        msg: String? = null,
        exception: Throwable? = null,
        tag: String? = TAG,
        log: String? = null
    ) {
        ComboLog.e(msg, exception)

        if (PassportPlatformOSHandler.isEnableInternal()) {
            LogUtils.logError(msg, exception, tag, log)
        }
    }

    fun i(
        msg: String?,
        exception: Throwable? = null,
        tag: String? = TAG,
        log: String? = null
    ) {
        ComboLog.i(msg, exception)
        if (PassportPlatformOSHandler.isEnableInternal()) {
            LogUtils.logInfo(msg, exception, tag, log)
        }
    }
}
