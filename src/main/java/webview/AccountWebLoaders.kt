package webview

import android.webkit.CookieManager
import app.account.Account
import app.account.SdkException
import app.auth.result.AccountTokenCallback
import app.auth.result.AgeGateAction
import app.auth.result.BridgeEvent
import app.auth.result.EmailBindCallback
import app.auth.result.ForceBindEmailCallback
import app.auth.result.ForgotPasswordCallback
import app.auth.result.RealnameCallback
import app.auth.result.RegisterCallback2
import app.auth.result.RiskVerifyCallback
import app.auth.result.ServerRoleInfo
import app.auth.result.ThirdPartyBindCallback2
import app.auth.result.TwitterSignInListener
import app.auth.result.VnRealnameV4Action
import app.env.TorvoVexNonUi
import app.jsbridge.BridgeRegistry
import app.webbridge.CloseWebBridge
import app.webbridge.ErrorCallbackBridge
import app.webbridge.GetActionTicketInfoBridge2
import app.webbridge.GetHttpRequestHeadersBridge
import app.webbridge.GetRoleInfoBridge
import app.webbridge.OpenRealnameBridge
import app.webbridge.RegisterThirdPartyBridge
import app.webview.AccountPageUrl
import app.webview.AgeGateUrl
import app.webview.LoginPlatformUrl
import app.webview.ProxyWebView
import app.webview.TwitterSignInFixedUrl
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.webview.AgeGateUrlFragment
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.GetThirdTokenBridge
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.TorvoVexWebviewThirdPartyType
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.WebNotifyBridge
import com.landaren.platform.account.oversea.sdk.webview.js.bridge.WebNotifyBridge.ResultCallbackType
import com.landaren.platform.account.oversea.sdk.webview.webclient.TwitterSignInWebClient
import org.json.JSONObject
import java.util.UUID

/*
 * The account web pages that PassportWebActivity opens in its ProxyWebView. Each loader clears the
 * bridges of the page before, registers the ones its page calls (closeWeb, resultCallback,
 * getHTTPRequestHeaders, getActionTicketInfo, ...), hands back-presses to the page
 * (accountActionBack) and loads the page. The page's result, by the "resultCallback" bridge, or
 * its close (closeWeb, a second back within a second) reaches the given callback once.
 */

private const val CLOSE_CODE = -20451

/**
 * The bridges every account page uses. The ticket info the page reads is
 * {actionType: <flow>, meta: {...}}.
 */
private fun ProxyWebView.preparePage(
    actionType: ResultCallbackType,
    meta: Map<String, Any?>,
    onClose: (Int) -> Unit,
    onResult: (ResultCallbackType, Int, JSONObject?) -> Unit,
) {
    unregisterBridges()
    BridgeRegistry.register("closeWeb", CloseWebBridge(this) { onClose(CLOSE_CODE) })
    BridgeRegistry.register("resultCallback", WebNotifyBridge(this, object : WebNotifyBridge.ResultCallback {
        override fun onResult(type: ResultCallbackType, retCode: Int, data: JSONObject?) {
            onResult(type, retCode, data)
        }
    }))
    BridgeRegistry.register("getHTTPRequestHeaders", GetHttpRequestHeadersBridge(this))
    val ticketInfo = JSONObject()
    ticketInfo.put("actionType", actionType.typeStr)
    ticketInfo.put("meta", JSONObject(meta.mapValues { it.value ?: "" }))
    BridgeRegistry.register("getActionTicketInfo", GetActionTicketInfoBridge2(this, ticketInfo))
    setDefaultCustomBackProcessor(onClose)
}

fun ProxyWebView.loadRiskVerifyWeb(
    ticket: String,
    actionType: RiskVerifyActionType,
    listener: RiskVerifyCallback,
) {
    val result = ResultCallbackType.SECURITY_VERIFICATION
    preparePage(result, mapOf("ticket" to ticket, "action_type" to actionType.rawType), listener::onClose) { type, code, _ ->
        if (type == result) {
            if (code == 0) listener.onVerifySuccess() else listener.onClose(code)
        }
    }
    loadUrl(AccountPageUrl("security-verification").buildUrl())
}

fun ProxyWebView.loadBindEmailWeb(ticket: String, isPwd: Boolean, callback: EmailBindCallback) {
    val result = ResultCallbackType.BIND_EMAIL
    preparePage(result, mapOf("ticket" to ticket, "is_pwd" to isPwd), callback::onClose) { type, code, _ ->
        if (type == result) callback.onClose(code)
    }
    loadUrl(AccountPageUrl("bind-email").buildUrl())
}

fun ProxyWebView.loadBindThirdPartyWeb(actionTicket: String, callback: ThirdPartyBindCallback2) {
    val result = ResultCallbackType.BIND_THIRD
    preparePage(result, mapOf("ticket" to actionTicket), callback::onClose) { type, code, _ ->
        if (type == result) {
            if (code == 0) callback.onSuccess() else callback.onClose(code)
        }
    }
    loadUrl(AccountPageUrl("bind-thirdparty").buildUrl())
}

fun ProxyWebView.loadForceBindEmailWeb(actionTicket: String, callback: ForceBindEmailCallback) {
    val result = ResultCallbackType.BIND_EMAIL
    preparePage(result, mapOf("ticket" to actionTicket, "force" to true), callback::onClose) { type, code, _ ->
        if (type == result) {
            if (code == 0) callback.onSuccess() else callback.onClose(code)
        }
    }
    loadUrl(AccountPageUrl("force-bind-email").buildUrl())
}

fun ProxyWebView.loadForgetPasswordWeb(accountName: String, callback: ForgotPasswordCallback) {
    val result = ResultCallbackType.FORGOT_PASSWORD
    preparePage(result, mapOf("account" to accountName), callback::onClose) { type, code, data ->
        if (type == result) {
            if (code == 0) callback.onSuccess(data?.optString("account").orEmpty()) else callback.onClose(code)
        }
    }
    loadUrl(AccountPageUrl("forgot-password").buildUrl())
}

fun ProxyWebView.loadEmailRegisterWeb(callback: RegisterCallback2) {
    val result = ResultCallbackType.EMAIL_REGISTER
    preparePage(result, mapOf(), callback::onClose) { type, code, data ->
        if (type == result) {
            if (code == 0) {
                callback.onSuccess(data?.optString("account").orEmpty(), data?.optString("ticket").orEmpty())
            } else {
                callback.onClose(code)
            }
        }
    }
    loadUrl(AccountPageUrl("email-register").buildUrl())
}

fun ProxyWebView.loadVnRealNameWeb(ticket: String, listener: RealnameCallback) {
    val result = ResultCallbackType.REAL_NAME
    preparePage(result, mapOf("ticket" to ticket), listener::onClose) { type, code, _ ->
        if (type == result) {
            if (code == 0) listener.onSuccess() else listener.onClose(code)
        }
    }
    loadUrl(AccountPageUrl("real-name").buildUrl())
}

/**
 * The V4 page also reads the game role (getRoleInfo) and may stand in for a third party's JS
 * entry points (registerThirdPartyBridge).
 */
fun ProxyWebView.loadVnRealnameWebV4(
    serverRoleInfo: ServerRoleInfo?,
    actionCallback: (VnRealnameV4Action) -> Unit,
) {
    val result = ResultCallbackType.VN_REALNAME_WEB_V4
    preparePage(result, mapOf(), { actionCallback(VnRealnameV4Action.Failure(it)) }) { type, code, data ->
        if (type == result) {
            if (code == 0) {
                actionCallback(VnRealnameV4Action.Result(data?.optBoolean("passed", false) ?: false))
            } else {
                actionCallback(VnRealnameV4Action.Failure(code))
            }
        }
    }
    BridgeRegistry.register("getRoleInfo", GetRoleInfoBridge(this, serverRoleInfo))
    BridgeRegistry.register("registerThirdPartyBridge", RegisterThirdPartyBridge(this))
    loadUrl(AccountPageUrl("vn-webview-realname").buildUrl())
}

fun ProxyWebView.loadAgeVerifyWeb(
    ageGatePayload: String,
    fragment: AgeGateUrlFragment,
    callback: (AgeGateAction) -> Unit,
) {
    val result = ResultCallbackType.AGE_VERIFY
    preparePage(result, mapOf("ticket_payload" to ageGatePayload), { callback(AgeGateAction.Failure(it)) }) { type, code, _ ->
        if (type == result) callback(if (code == 0) AgeGateAction.Finished else AgeGateAction.Failure(code))
    }
    loadUrl(AgeGateUrl(ageGatePayload, fragment).buildUrl())
}

/**
 * The sign-in page answers through the web client's uniwebview:// links; its request headers come
 * from getHTTPRequestHeaders, which the client removes again.
 */
fun ProxyWebView.loadTwitterSignInWeb(listener: TwitterSignInListener, client: TwitterSignInWebClient) {
    unregisterBridges()
    BridgeRegistry.register("getHTTPRequestHeaders", GetHttpRequestHeadersBridge(this))
    BridgeRegistry.register("closeWeb", CloseWebBridge(this) { listener.onClose(CLOSE_CODE) })
    webViewClient = client
    loadUrl(TwitterSignInFixedUrl(UUID.randomUUID().toString()).buildUrl())
}

/**
 * The user center needs a signed-in account's cookie token: it is exchanged first (a failure is
 * BridgeEvent.Retry). The page's results map to the events its caller handles: password changed
 * (Cancel), account deleted (Init), account switched (Back), token invalid (Reload), close
 * (Close) and a third party's token (NeedGetThirdToken).
 */
fun ProxyWebView.loadUserCenterWeb(
    isTouristMode: Boolean,
    otherLoginList: List<TorvoVexWebviewThirdPartyType>,
    isOpenVNRealNameWebV4: Boolean,
    isDiscordOpen: Boolean,
    openVNRealNameWebV4Callback: () -> Unit,
    bridgeCallback: (BridgeEvent) -> Unit,
) {
    preparePage(ResultCallbackType.GAME_AUTH, mapOf(), { bridgeCallback(BridgeEvent.Close(it)) }) { type, code, _ ->
        if (code == 0) {
            when (type) {
                ResultCallbackType.CHANGE_PASSWORD -> bridgeCallback(BridgeEvent.Cancel)
                ResultCallbackType.DELETE_ACCOUNT -> bridgeCallback(BridgeEvent.Init)
                ResultCallbackType.SWITCH_ACCOUNT -> bridgeCallback(BridgeEvent.Back)
                else -> {}
            }
        }
    }
    BridgeRegistry.register("errorCallback", ErrorCallbackBridge(this) { bridgeCallback(BridgeEvent.Reload) })
    BridgeRegistry.register("getThirdToken", GetThirdTokenBridge(this) { bridgeCallback(it) })
    if (isOpenVNRealNameWebV4) {
        BridgeRegistry.register("openVNWebviewRealname", OpenRealnameBridge(this, openVNRealNameWebV4Callback))
    }
    val url = LoginPlatformUrl(isTouristMode, otherLoginList, isOpenVNRealNameWebV4, isDiscordOpen).buildUrl()
    // A guest has no account token to exchange: the page, told is_guest, opens without the cookie.
    if (isTouristMode) return loadUrl(url)
    TorvoVexNonUi.exchangeTokens(listOf(4), object : AccountTokenCallback {
        override fun onSuccess(account: Account) {
            val cToken = account.cToken
            if (cToken != null && cToken.isValid) {
                val cookieManager = CookieManager.getInstance()
                if (cToken.isV2) {
                    cookieManager.setCookie(url, "cookie_token_v2=${cToken.token}; Path=/")
                    cookieManager.setCookie(url, "account_id_v2=${account.aid}; Path=/")
                    cookieManager.setCookie(url, "account_mid_v2=${account.mid}; Path=/")
                } else {
                    cookieManager.setCookie(url, "cookie_token=${cToken.token}; Path=/")
                    cookieManager.setCookie(url, "account_id=${account.aid}; Path=/")
                }
                cookieManager.flush()
            }
            loadUrl(url)
        }

        override fun onFailure(exception: SdkException) {
            bridgeCallback(BridgeEvent.Retry)
        }
    })
}
