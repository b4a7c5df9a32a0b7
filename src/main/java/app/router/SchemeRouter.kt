/*
 * Routes a link opened from an Activity to a native screen or a web page, and returns whether it
 * handled the link. Each call goes through a fixed order of steps. First comes the hot-fix
 * redirect in m__m, then a RouterService from ServiceLocator. Next is the SettingKeys readiness
 * check, which hands the link to the splash screen instead. Only after that does the method do its
 * own dispatch: http(s) links go to the web manager, links of the custom scheme are switched on
 * their host, and anything else shows a not-supported toast. Most hosts need a logged-in
 * UserSession, and home and launch are refused while preview is enabled.
 */
package app.router

import android.app.Activity
import app.config3.SettingKeys
import app.language2.LanguageManager
import app.launcher.GameLauncher
import app.log.SoraLog
import android.net.Uri
import app.input.UserSession
import app.util2.CookieUtil
import service.ServiceLocator
import app.shell.AppInitializer
import app.shell.NoticeLauncher
import zennorio.web.ZennoRioComboWebManager
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.app.CloudApplication
import com.landaren.zennorio.main.MiHoYoCloudMainActivity
import com.landaren.zennorio.track.TrackPlayerRecharge
import com.landaren.zennorio.ui.SplashActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 路由管理对外入口
 * 负责打开原生页面路由
 *
 * 核心路由逻辑: 支持多种scheme/host类型的路由分发
 */
object SchemeRouter {

    /**
     * When this is set and reports a redirect for this method, the director's result, cast to
     * Boolean, is returned at once and none of the body below runs.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * 打开原生页面
     * 核心路由方法, 分发到: 首页/启动/排队/支付/公告/反馈/WebView
     */
    fun openNativePage(context: Activity, url: String?): Boolean {
        val director = m__m
        if (director != null && director.isRedirect("-61bff129", 0)) {
            return director.invocationDispatch("-61bff129", 0, this, context, url) as Boolean
        }
        // The routed RouterService (MihoyoRouterImpl) holds the full set of pages; this body serves
        // when none is routed.
        ServiceLocator.routerService?.let { return it.openNativePage(context, url) }

        SoraLog.info("openNativePage : url -> $url")
        val settings = SettingKeys

        // 尚未就绪时先记下链接, 交给启动页处理
        if (!settings.isMaintenance) {
            // Routing continues below only while isMaintenance is true. Otherwise the link is
            // stored with the direct-link flag, the splash screen is started, and false is
            // returned.
            settings.debugUrl = url
            settings.isDebugDirectLink = true
            SplashActivity.start(context)
            return false
        }

        // A null or empty url skips all routing and falls through to return false without a toast.
        if (url != null && url.isNotEmpty()) {
            // Web links are checked before the scheme test so that they open in the web manager
            // instead of being rejected as an unknown scheme.
            if (CookieUtil.isHttpUrl(url)) {
                ZennoRioComboWebManager.openUrl(context, url)
                return true
            }

            val uri = Uri.parse(url)
            // This is an exact, case-sensitive string comparison, so a link with any other scheme,
            // such as a mailto link, gets the toast and false.
            if (uri?.scheme != "cloudysglobal") {
                showToast(LanguageManager.getText("router_function_not_supported"))
                return false
            }

            when (uri?.host) {
                "home" -> {
                    // 打开首页
                    if (settings.isPreviewEnabled) return false
                    MiHoYoCloudMainActivity.start(context)
                    return true
                }
                "launch" -> {
                    // 直接启动游戏
                    if (settings.isPreviewEnabled) return false
                    if (!UserSession.isLoggedIn) return false
                    // A missing preference counts as true, so auto-select stays on unless it was
                    // turned off.
                    val autoSelect = SPUtils.getPreferences().getBoolean("key_auto_select_recommend_checked", true)
                    GameLauncher.startGame(context, "hk4e_global", autoSelect, 3, 700L)
                    return true
                }
                "enqueue" -> {
                    // 加入排队
                    return true
                }
                "pay" -> {
                    // 充值
                    if (!UserSession.isLoggedIn) return false
                    var tab = 0
                    try {
                        val tabStr = uri?.getQueryParameter("tab")
                        // Any parse failure leaves tab at 0: ?tab=2 gives 2, while ?tab=abc or no
                        // tab gives 0.
                        if (tabStr != null) tab = Integer.parseInt(tabStr)
                    } catch (e: Exception) {}
                    // With no pay service registered, the ?. call skips the panel and this branch
                    // still returns true.
                    val payService = ServiceLocator.payService
                    // The link's own page closes once it has routed: the panel opens on the page beneath it.
                    payService?.pay(CloudApplication.app.getTopAppCompatActivity() ?: context, source = TrackPlayerRecharge.Source.Schema, tab = tab)
                    return true
                }
                "notice" -> {
                    // 公告
                    if (!UserSession.isLoggedIn) return false
                    NoticeLauncher.showAnnouncement(context)
                    return true
                }
                "feedback" -> {
                    // 反馈
                    if (!UserSession.isLoggedIn) return false
                    ZennoRioComboWebManager.openUrl(context, CloudConfig.getFeedbackUrl())
                    return true
                }
                "webview" -> {
                    // WebView
                    if (!UserSession.isLoggedIn) return false
                    // An exception gives an empty string, which returns false below just like a
                    // missing link does. A found link opens in the web manager exactly as given.
                    val link = try { uri?.getQueryParameter("link") } catch (e: Exception) { "" }
                    if (link.isNullOrEmpty()) return false
                    ZennoRioComboWebManager.openUrl(context, link)
                    return true
                }
                else -> {
                    val host = uri?.host
                    // An absent or empty host returns false silently. Only a named but unknown
                    // host gets the toast.
                    if (host != null && host.isNotEmpty()) {
                        showToast(LanguageManager.getText("router_function_not_supported"))
                    }
                }
            }
        }
        return false
    }

    // 路由Host常量
    const val HOST_HOME = "home"
    /**
     * The when in openNativePage matches string literals, not these constants, so changing a host
     * means editing both places.
     */
    const val HOST_LAUNCH = "launch"
    const val HOST_ENQUEUE = "enqueue"
    const val HOST_PAY = "pay"
    const val HOST_NOTICE = "notice"
    const val HOST_FEEDBACK = "feedback"
    const val HOST_WEBVIEW = "webview"
}
