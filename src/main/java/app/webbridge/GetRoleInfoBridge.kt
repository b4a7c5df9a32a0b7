/*
 * Gives the page the server and role of the ServerRoleInfo passed in at construction, for its own
 * WebView only. It answers -1 when that info is missing or incomplete.
 */
package app.webbridge

import android.webkit.WebView
import app.auth.result.ServerRoleInfo
import app.jsbridge.BaseCallbackBridge2
import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils
import org.json.JSONObject

/**
 * 获取角色信息Bridge
 * VN实名制WebV4 GetRoleInfoBridge
 * 获取游戏角色信息返回给页面
 */
class GetRoleInfoBridge(
    private val originalWebView: WebView,
    private val roleInfo: ServerRoleInfo?
) : BaseCallbackBridge2() {

    override fun handleMessage(webView: WebView, data: JSONObject?, callback: String?) {
        // Other WebViews get no answer, only this log.
        if (originalWebView != webView) {
            LogUtils.logError("VNRealnameWebV4 GetRoleInfoBridge invoked from different webview, callback=$callback")
            return
        }

        // Only serverId and roleId are checked. serverName and roleName can still be sent empty.
        // For example, a role with serverId "1" and an empty roleId gets -1 with "role info
        // unavailable" and an empty object.
        if (roleInfo == null || roleInfo.serverId.isEmpty() || roleInfo.roleId.isEmpty()) {
            LogUtils.logError("VNRealnameWebV4 GetRoleInfoBridge role info invalid: $roleInfo")
            postResult(webView, callback, -1, "role info unavailable", JSONObject())
            return
        }

        // The four fields go out together with code 0 and an empty message.
        val result = JSONObject()
        result.put("server_id", roleInfo.serverId)
        result.put("server_name", roleInfo.serverName)
        result.put("role_id", roleInfo.roleId)
        result.put("role_name", roleInfo.roleName)
        postResult(webView, callback, 0, "", result)
        LogUtils.logInfo("VNRealnameWebV4 GetRoleInfoBridge invoked, response=$result")
    }
}
