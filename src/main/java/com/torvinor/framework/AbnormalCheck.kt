/*
 * Tracks one sticky abnormal network state and raises an alarm for every error that NetClient
 * reports. init resets the state to NORMAL and registers a common exception handler. After that,
 * any HttpParseException switches checkResult to the config-pull URL code, and only another init
 * call sets it back. Every error, whatever its type, is also sent through reportAbnormalAlarm.
 */
package com.torvinor.framework

import com.torvinor.support.constants.KibanaAlarmCode
import com.torvinor.support.constants.NetworkErrCode
import com.landaren.combo.net.NetClient
import com.landaren.combo.net.exception.HttpParseException
import com.landaren.combo.trace.H5LogProxy

/**
 * Records abnormal network states reported by [NetClient] and raises alarms for them.
 */
object AbnormalCheck {
    const val URL_INVALID_WHEN_PULL_CONFIG_MSG = "S_ERRTAG0001"  //"拉取配置时发生Url错误异常"

    enum class AbnormalCode(val type: Int) {
        NORMAL(0),
        URL_INVALIED_WHEN_PULL_CONFIG(-1),//"拉取配置时发生Url错误异常"
    }

    data class CheckResult(val code: AbnormalCode, val msg: String)



    /**
     * Written only from inside this object, by init and by the registered handler; other code can
     * only read it.
     */
    var checkResult = CheckResult(AbnormalCode.NORMAL, "")
        get() = field
        private set

    /**
     * The event data is fixed, so each alarm carries REQUEST_EXCEPTION whatever the real error
     * was. Only the message text differs between alarms.
     */
    private fun reportAbnormalAlarm(msg: String) {
        // Any exception thrown while alarming is caught here, so it never escapes from the
        // exception handler that called it.
        try {
            val map = mapOf(
                Pair("network_error_code", NetworkErrCode.REQUEST_EXCEPTION.code),
                Pair("module", "abnormal_check")
            )
            H5LogProxy.alarm(
                errorCode = KibanaAlarmCode.CODE_NET_EXCEPTION.code,
                tkMessage = msg,
                eventData = map
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun init() {
        checkResult = CheckResult(AbnormalCode.NORMAL, "")
        NetClient.registerCommonExceptionHandler(object : NetClient.IExceptionHandler {
            override fun onError(exception: Throwable) {
                // Only parse failures change checkResult. Other exceptions leave it as it was, so
                // an earlier parse error is still reported after them.
                if (exception is HttpParseException) {
                    checkResult =
                        CheckResult(
                            AbnormalCode.URL_INVALIED_WHEN_PULL_CONFIG,
                            URL_INVALID_WHEN_PULL_CONFIG_MSG
                        )
                }

                reportAbnormalAlarm("err:${exception.message}")
            }

        })
    }

}
