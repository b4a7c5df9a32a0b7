/*
 * Records SDK activity as trace events and passes each one to H5LogProxy.recordEvent. Every public
 * report method goes through reportInternal. That method drops the event during a global auto test
 * or when the function name is on the block list. Otherwise it builds a map holding the module,
 * the event name, the parameters, the current login data as JSON, the role info kept from
 * setGameRoleInfo, the SDK version and any extra pairs. The role info is the only state the object
 * keeps between calls.
 */
package com.landaren.combo

import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.trace.H5LogProxy
import org.json.JSONObject

object SDKInternalTracer {

    /**
     * 不需要上报给服务端数据
     */
    private val reportBlackList = listOf(
        "report_report_event",
        "download_update_progress",
        "h5log_upload",
        "login_has_scan_func",
        "vox_update_self_position",
        "vox_get_send_audio_stream_level",
        "vox_get_recv_audio_stream_level",
        "update_self_position",
        "get_send_audio_stream_level",
        "get_recv_audio_stream_level",
        "query_steps",
    )

    /**
     * Stays null until setGameRoleInfo is called, and passing null clears it; while it is null,
     * events carry no combo_role key.
     */
    private var roleInfo: String? = null

    fun setGameRoleInfo(roleInfo: String?) {
        this.roleInfo = roleInfo
    }

    /**
     * Returns null when there is no login data, so combo_account is left out; is_new_register is
     * added only when the login data has a non-null value for it.
     */
    private fun getAccountInfo(): String? {
        val loginData = ComboInternal.accountChannelInternal().getLoginData() ?: return null
        val json = JSONObject()
        json.put("open_id", loginData.openId)
        json.put("combo_token", loginData.token)
        json.put("account_type", loginData.accountType)
        json.put("data", loginData.data)
        json.put("guest", loginData.guest)
        json.put("channel_token", loginData.channelToken)
        val isNewRegister = loginData.isNewAccount
        if (isNewRegister != null) {
            json.put("is_new_register", isNewRegister)
        }
        return json.toString()
    }

    fun init() {
    }

    /**
     * Invocations and returns both use module "function"; an invocation carries combo_index, while
     * a return carries combo_result instead.
     */
    fun reportInvoke(idx: Int, funcName: String, invokeParams: String) {
        reportInternal(
            "function",
            funcName,
            invokeParams,
            "combo_index" to idx
        )
    }

    fun reportNotify(notifyParam: String) {
        reportInternal("notify", "notify", notifyParam)
    }

    /**
     * Callbacks record no parameters; the callback string goes under combo_callback next to the
     * index.
     */
    fun reportCallback(idx: Int, funcName: String, callback: String) {
        reportInternal(
            "callback",
            funcName,
            null,
            "combo_index" to idx,
            "combo_callback" to callback
        )
    }

    fun reportInvokeReturn(funcName: String?, invokeParams: String?, result: String?) {
        reportInternal(
            "function",
            funcName,
            invokeParams,
            "combo_result" to result
        )
    }

    private fun reportInternal(
        actionName: String,
        funcName: String?,
        invokeParams: String?,
        vararg extra: Pair<String, Any?>
    ) {
        // Test runs record nothing at all, not even the debug line for blocked names.
        if (ComboInternal.launchInternal()?.isGlobalAutoTest() == true) return
        if (reportBlackList.contains(funcName)) {
            ComboLog.d("funcName in reportBlackList, actionName:$actionName funcName:$funcName invokeParams:$invokeParams extra:$extra")
            return
        }

        val data = HashMap<String, Any?>()
        data["module"] = actionName
        data["event_name"] = funcName
        if (invokeParams != null) {
            data["combo_param"] = invokeParams
            //国际服不要上报金额参数
            try {
                if (TextUtils.equals(funcName, "login_pay") && ConfigCenter.currentConfig().isOversea) {
                    val jsonObject = Gson().fromJson(invokeParams, JsonObject::class.java)
                    jsonObject.remove("amount")
                    jsonObject.remove("price_tier")
                    val json = jsonObject.toString()
                    data["combo_param"] = json
                }
            } catch (e: Throwable) {
            }
        }

        getAccountInfo()?.let {
            data["combo_account"] = it
        }
        roleInfo?.let {
            data["combo_role"] = it
        }

        data["sdk_version"] = SDKInfo.comboVersion
        // Extras are written last, so an extra with the same key, such as "module", overwrites the
        // value set earlier.
        extra.forEach {
            data[it.first] = it.second
        }
        H5LogProxy.recordEvent(data)
    }
}
