/*
 * Maps in-app links to native screens and actions for the ARouter routing service. openNativePage
 * first checks SettingKeys.isMaintenance: when it is set, plain web URLs go to
 * ZennoRioComboWebManager, and cloudysglobal links are dispatched on their host to game launch,
 * home, notices, feedback, about, payment, purchase history, web views or the CD key dialog.
 * Several hosts require UserSession.isLoggedIn, and launch and home also require preview mode to
 * be off. The Boolean result tells the caller whether the link was handled, and unknown hosts and
 * schemes show a translated toast and return false. When the flag is clear, the URL is stored as a
 * debug direct link and the splash screen starts again.
 */
package com.landaren.zennorio.manager.router

import app.log.SoraLog
import app.config3.SettingKeys
import app.input.UserSession
import app.launcher.GameLauncher
import app.language2.LanguageManager
import app.util2.CookieUtil
import app.shell.NoticeLauncher
import service.ServiceLocator
import android.app.Activity
import android.content.Context
import cdkey.ui.CDKeyExchangeDialog
import zennorio.web.ZennoRioComboWebManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.parseUri
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.interfaces.pay.PayService
import com.landaren.zennorio.interfaces.router.RouterService
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.zennorio.ui.AboutActivity
import com.landaren.zennorio.ui.ConsumeListActivity
import com.landaren.zennorio.ui.SplashActivity
import com.landaren.zennorio.ui.UnderstandActivity

/**
 * ARouter registers this implementation under this path, so callers get it as the RouterService
 * instead of constructing it.
 */
@Route(path = "/RouterService/router", name = "MihoyoRouterImpl")
class MihoyoRouterImpl : RouterService {
    override fun init(context: Context?) {
        super.init(context)
    }

    /**
     * Returns true when a page, dialog or action was started, or when an enqueue link is accepted
     * without any action; false means the link was ignored or refused.
     */
    override fun openNativePage(context: Activity, url: String?): Boolean {
        SoraLog.debug("openNativePage : url -> $url")

        if (SettingKeys.isMaintenance) {
            return if (!url.isNullOrEmpty()) {
                // Web URLs skip scheme parsing and open in the combined web manager on the given
                // activity.
                if (CookieUtil.isHttpUrl(url)) {
                    ZennoRioComboWebManager.openUrl(context, url)
                    true
                } else {
                    val uri = parseUri(url)
                    // parseUri may yield null, in which case the scheme check fails and the
                    // unsupported toast is shown.
                    if (uri?.scheme == "cloudysglobal") {
                        when (uri?.host) {
                            "launch" -> {
                                // Launch starts hk4e_global with the stored auto-select
                                // preference, which defaults to true when it was never saved; in
                                // preview mode or when logged out, nothing starts and false is
                                // returned.
                                if (!SettingKeys.isPreviewEnabled) {
                                    if (UserSession.isLoggedIn) {
                                        // As the pay link: the chain runs on the app's page beneath the link's own.
                                        GameLauncher.startGame(
                                            CloudApplication.app.getTopAppCompatActivity() ?: context,
                                            "hk4e_global",
                                            SPUtils.getPreferences().getBoolean("key_auto_select_recommend_checked", true),
                                            3,
                                            700L
                                        )
                                        true
                                    } else {
                                        false
                                    }
                                } else {
                                    false
                                }
                            }
                            "home" -> {
                                if (!SettingKeys.isPreviewEnabled) {
                                    MiHoYoCloudMainActivity.start(context)
                                    true
                                } else {
                                    false
                                }
                            }
                            "notice" -> {
                                if (UserSession.isLoggedIn) {
                                    NoticeLauncher.showAnnouncement(context)
                                    true
                                } else {
                                    false
                                }
                            }
                            "feedback" -> {
                                if (UserSession.isLoggedIn) {
                                    // The feedback address comes from CloudConfig, not from the
                                    // link, so any query on the link has no effect here.
                                    val url = CloudConfig.getFeedbackUrl()
                                    ZennoRioComboWebManager.openUrl(CloudApplication.app.getTopAppCompatActivity() ?: context, url)
                                    true
                                } else {
                                    false
                                }
                            }
                            "about" -> {
                                // About, understand and purchase history open without a login
                                // check, unlike most other hosts.
                                AboutActivity.start(context)
                                true
                            }
                            "understand" -> {
                                UnderstandActivity.startActivity(context)
                                true
                            }
                            "pay" -> {
                                if (UserSession.isLoggedIn) {
                                    // A missing or non-numeric tab leaves tabIndex at 0: tab=2
                                    // opens tab 2, while tab=abc throws in toInt, is caught, and
                                    // falls back to 0. If payService is null, the call is skipped
                                    // but true is still returned.
                                    var tabIndex = 0
                                    try {
                                        uri.getQueryParameter("tab")?.let {
                                            tabIndex = it.toInt()
                                        }
                                    } catch (e: Exception) {
                                    }

                                    // The link's own page closes once it has routed: the panel opens,
                                    // on the link's tab, on the app's page beneath it.
                                    ServiceLocator.payService?.pay(
                                        CloudApplication.app.getTopAppCompatActivity() ?: context,
                                        source = TrackPlayerRecharge.Source.Schema,
                                        tab = tabIndex
                                    )
                                    true
                                } else {
                                    false
                                }
                            }
                            "consumeHistory" -> {
                                ConsumeListActivity.start(context)
                                true
                            }
                            "webview" -> {
                                if (UserSession.isLoggedIn) {
                                    // The target comes from the link query parameter; when it is
                                    // absent or empty the link is refused with false, otherwise
                                    // the page opens on the top activity.
                                    var urlParam = ""
                                    try {
                                        uri.getQueryParameter("link")?.let {
                                            urlParam = it
                                        }
                                    } catch (e: Exception) {
                                    }
                                    if (urlParam.isEmpty()) {
                                        false
                                    } else {
                                        ZennoRioComboWebManager.openUrl(CloudApplication.app.getTopAppCompatActivity() ?: context, urlParam)
                                        true
                                    }
                                } else {
                                    false
                                }
                            }
                            "enqueue" -> true
                            "CDKey" -> {
                                // As the pay link: the dialog opens on the app's page beneath the link's own, which finishes.
                                val ctx = CloudApplication.app.getTopAppCompatActivity() ?: context as? androidx.appcompat.app.AppCompatActivity
                                ctx?.let { CDKeyExchangeDialog(it).show() }
                                true
                            }
                            else -> {
                                // Hosts outside this list are rejected with a translated message;
                                // matching is case-sensitive, so CDKey and cdkey are different
                                // hosts.
                                showToast(LanguageManager.translate("router_function_not_supported"))
                                false
                            }
                        }
                    } else {
                        showToast(LanguageManager.translate("router_function_not_supported"))
                        false
                    }
                }
            } else {
                // A null or empty URL is refused without a toast.
                false
            }
        } else {
            // With the flag clear, no routing happens: the URL, even if null, is kept in
            // SettingKeys for a debug direct link, the splash screen starts, and false is returned
            // for any URL.
            SettingKeys.debugUrl = url
            SettingKeys.isDebugDirectLink = true
            SplashActivity.start(context)
            return false
        }
    }

    /**
     * Restarting means starting the splash screen from the given activity; the current activity is
     * not finished here.
     */
    override fun restartApp(context: Activity) {
        SplashActivity.start(context)
    }
}
