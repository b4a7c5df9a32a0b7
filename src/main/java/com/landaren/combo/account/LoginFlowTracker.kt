/*
 * Turns login-flow failures into notifications sent through InvokeNotify, each tagged with a
 * LoginFlowErrorType and a map of detail fields. The public report methods filter or format their
 * inputs and then pass them to notifyLoginError. On every call, notifyLoginError parses the
 * login_flow_notification entry from the production config and sends only when its enable field is
 * 1. Server-response reports drop any retcode outside a fixed set, and the combo report also does
 * nothing on oversea configs. Client-side errors share a single message format that joins the
 * inner code and the message.
 */
package com.landaren.combo.account

import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.trace.H5LogProxy
import com.landaren.combo.utils.JSONHelper

object LoginFlowTracker {
    fun passportResponseErrorReport(retcode: Int, message: String?) {
        // Any retcode outside this fixed set is silently dropped, so reporting a new code means
        // extending the set.
        if (retcode !in setOf(-3001, -5021, -3201, -3257, -3219, -3006, -3254, -3235)) {
            return
        }
        val map = hashMapOf<String, Any?>(
            "error_code" to retcode, "error_msg" to message
        )
        notifyLoginError(LoginFlowErrorType.LOGIN_FLOW_SERVER_RESPONSE_ERROR, map)
    }

    fun comboLoginErrorReport(retcode: Int, throwable: Throwable?) {
        if (ConfigCenter.currentConfig().isOversea) {
            return
        }
        // Processing errors are reported as HTTP-request errors keyed by URL rather than by
        // retcode, and they bypass the retcode filter below.
        if (retcode == ComboResponseCallback.REQUEST_PROCESS_ERROR) {
            // Report the login endpoint without its query string
            val loginUrl = ConfigCenter.currentConfig().url("comboLogin")
            // For example, a URL ending in "/login?a=1" ends in "/login" afterwards; a URL with no
            // "?" is kept unchanged.
            val url = loginUrl.substringBefore("?")
            httpRequestErrorReport(url)
            return
        }

        if (retcode !in setOf(-103, -104, -101, -110, -113, -107, -108)) {
            return
        }
        val map = hashMapOf<String, Any?>(
            "channel_id" to SDKInfo.channelId,
            "sub_channel_id" to SDKInfo.subChannelId(),
            "error_code" to retcode,
            "error_msg" to (throwable?.message ?: "")
        )
        notifyLoginError(LoginFlowErrorType.LOGIN_FLOW_SERVER_RESPONSE_ERROR, map)
    }

    fun geeTestError(innerCode: Int?, message: String?) {
        // For example, innerCode 5 with a null message gives "innerCode:5 msg:null", because
        // string templates print null literally.
        val msg = "innerCode:${innerCode} msg:${message}"
        clientErrorReport(LoginFlowClientError.GEETEST_ERROR.code, msg)
    }

    fun shanyanError(innerCode: Int?, message: String?) {
        val msg = "innerCode:${innerCode} msg:${message}"
        clientErrorReport(LoginFlowClientError.SHANYAN_ERROR.code, msg)
    }

    fun riskVerifyError(innerCode: Int?, message: String?) {
        val msg = "innerCode:${innerCode} msg:${message}"
        clientErrorReport(LoginFlowClientError.RISK_VERIFY_ERROR.code, msg)
    }

    fun realNameVerifyError(innerCode: Int?, message: String?) {
        val msg = "innerCode:${innerCode} msg:${message}"
        clientErrorReport(LoginFlowClientError.REALNAME_VERIFY_ERROR.code, msg)
    }

    fun openWebError(url: String?, message: String?) {
        val map = hashMapOf<String, Any?>(
            "url" to url,
            "error_code" to LoginFlowClientError.OPEN_WEB_ERROR.code,
            "error_msg" to message
        )
        notifyLoginError(LoginFlowErrorType.LOGIN_FLOW_CLIENT_ERROR, map)
    }

    fun openMysError(innerCode: Int?, message: String?) {
        val msg = "innerCode:${innerCode} msg:${message}"
        clientErrorReport(LoginFlowClientError.MYS_LOGIN_ERROR.code, msg)
    }

    fun openTapError(innerCode: Int?, message: String?) {
        val msg = "innerCode:${innerCode} msg:${message}"
        clientErrorReport(LoginFlowClientError.TAP_LOGIN_ERROR.code, msg)
    }

    fun channelErrorReport(retcode: Int, message: String?) {
        val map = hashMapOf<String, Any?>(
            "channel_id" to SDKInfo.channelId,
            "sub_channel_id" to SDKInfo.subChannelId(),
            "error_code" to retcode,
            "error_msg" to message
        )
        notifyLoginError(LoginFlowErrorType.LOGIN_FLOW_CHANNEL_ERROR, map)
        // Channel errors are also recorded through H5LogProxy with the same fields plus module and
        // function tags. Because putAll runs after the tags, a clashing key would keep the value
        // from map.
        val trackMap = hashMapOf<String, Any?>(
            "module" to "combo",
            "function" to "channel_error_report"
        )
        trackMap.putAll(map)
        H5LogProxy.recordEvent(trackMap)
    }

    fun tapBindError(innerCode: Int?, message: String?) {
        val msg = "innerCode:${innerCode} msg:${message}"
        clientErrorReport(LoginFlowClientError.TAP_BIND_ERROR.code, msg)
    }

    fun httpRequestErrorReport(url: String) {
        val map = hashMapOf<String, Any?>(
            "url" to url,
        )
        notifyLoginError(LoginFlowErrorType.LOGIN_FLOW_HTTP_REQUEST_ERROR, map)
    }

    private fun clientErrorReport(retcode: Int, message: String?) {
        val map = hashMapOf<String, Any?>(
            "error_code" to retcode,
            "error_msg" to message
        )
        notifyLoginError(LoginFlowErrorType.LOGIN_FLOW_CLIENT_ERROR, map)
    }

    private fun notifyLoginError(errorType: LoginFlowErrorType, params: Map<String, Any?>) {
        // The entry is converted to a string and parsed into LoginFlowConfig on every report; it
        // is never cached.
        val config = JSONHelper.fromJSON(
            ConfigCenter.prodConfig().config["login_flow_notification"].toString(),
            LoginFlowConfig::class.java
        )
        if (config?.enable == 1) {
            // The map is flattened into key/value Pairs passed as varargs, so their order follows
            // HashMap iteration, not insertion order.
            InvokeNotify.notify(errorType.typeStr, *params.toList().toTypedArray())
        }
    }
}
