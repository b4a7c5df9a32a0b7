/*
 * Turns "uniwebview" links raised inside a web view into native actions, exposed to ARouter under
 * the path declared below. handleUniWebViewUrl parses the link and branches on its authority:
 * cloud_goto may start the game, close shuts the named web view, open_url passes a decoded address
 * to an external activity, and load_url opens it in the in-app web manager. A true result means
 * the link was consumed. Both methods can be taken over by the hotfix director through key
 * "-3bb4ea45".
 */
package com.landaren.zennorio.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.web.UniWebViewRouterService
import com.landaren.combo.MHYCombo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.config3.SettingKeys
import app.util2.EventBus
import app.launcher.GameLauncher
import app.log.SoraLog
import app.input.UserSession
import session.WebViewCloseEvent
import zennorio.web.ZennoRioComboWebManager
import java.net.URLDecoder

@Route(
    path = "/UniWebViewRouterService/uniwebview",
    name = "UniWebViewRouterImpl"
)
class UniWebViewRouterImpl: UniWebViewRouterService {

    override fun handleUniWebViewUrl(activity: Activity, uniWebViewUrl: String?, name: String): Boolean {
        m__m?.let {
            if (it.isRedirect("-3bb4ea45", 0)) {
                return it.invocationDispatch("-3bb4ea45", 0, this, activity, uniWebViewUrl, name) as Boolean
            }
        }
        SoraLog.debug("UniWebViewRouterImpl handleUniWebViewUrl: uniWebViewUrl = $uniWebViewUrl")
        if (uniWebViewUrl == null) {
            return false
        }
        return if (uniWebViewUrl.startsWith("uniwebview")) {
            val dpLink = Uri.parse(uniWebViewUrl)
            when (dpLink.authority) {
                "cloud_goto" -> {
                    when (dpLink.getQueryParameter("target")) {
                        "launch" -> {
                            // While the setting is enabled, the view is closed and a close event
                            // posted, yet false is returned, reporting the link as not handled.
                            if (SettingKeys.isEnabled()) {
                                MHYCombo.webViewModule()?.close(name)
                                EventBus.post(WebViewCloseEvent())
                                return false
                            } else {
                                // A logged-in user starts the game with the stored auto-select
                                // preference, which defaults to true when unset. A logged-out user
                                // gets false without the view being closed.
                                if (UserSession.isLoggedIn) {
                                    val auto = SPUtils.getPreferences()
                                        .getBoolean("key_auto_select_recommend_checked", true)
                                    GameLauncher.startGame(activity, "hk4e_global", auto, 2, 700L)
                                    MHYCombo.webViewModule()?.close(name)
                                    EventBus.post(WebViewCloseEvent())
                                } else {
                                    return false
                                }
                            }
                            // Only the logged-in launch path reaches this line.
                            true
                        }
                        else -> {
                            false
                        }
                    }
                }
                "close" -> {
                    MHYCombo.webViewModule()?.close(name)
                    true
                }
                "open_url" -> {
                    val pattern = Regex("url=(.*)")
                    // When no "url=" is present, the elvis return exits handleUniWebViewUrl with
                    // false.
                    val resultUrl = pattern.find(uniWebViewUrl)?.groups?.get(1)?.value ?: return false
                    SoraLog.debug("handleUniWebViewUrl: open_url: resultUrl = $resultUrl")
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    // The single-argument decode uses the platform default charset and turns '+'
                    // into a space, so "abc%20d&x=1" becomes "abc d&x=1".
                    intent.data = Uri.parse(URLDecoder.decode(resultUrl))
                    // startActivity throws when no installed app can view the address. That
                    // exception is caught here and reported as false instead of crashing the
                    // caller.
                    try {
                        activity.startActivity(intent)
                        true
                    } catch (e: Exception) {
                        SoraLog.debug("can't open this url $resultUrl")
                        false
                    }
                }
                "load_url" -> {
                    val pattern = Regex("url=(.*)")
                    val resultUrl = pattern.find(uniWebViewUrl)?.groups?.get(1)?.value ?: return false
                    SoraLog.debug("handleUniWebViewUrl: load_url: resultUrl = $resultUrl")
                    val decodeUrl = URLDecoder.decode(resultUrl)
                    // The decoded address opens in the app's own web manager, and true is returned
                    // without checking whether loading succeeds.
                    ZennoRioComboWebManager.openUrl(activity, decodeUrl)
                    true
                }
                else -> {
                    false
                }
            }
        } else {
            false
        }

    }

    /**
     * Unless redirected, this only defers to the interface's default init.
     */
    override fun init(context: Context?) {
        m__m?.let {
            if (it.isRedirect("-3bb4ea45", 1)) {
                it.invocationDispatch("-3bb4ea45", 1, this, context)
                return
            }
        }
        super.init(context)
    }

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
