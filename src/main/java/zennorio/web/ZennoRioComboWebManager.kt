/*
 * Opens web pages in the combo web view module with login cookies and common query parameters
 * attached, and tracks the opened views so they can all be closed at once. openUrl writes the
 * cookies from getLoginCookies into CookieManager, rewrites the URL through addCommonParameters
 * and appendCommonQuery, then loads and shows a view under a fresh UUID. That UUID stays in
 * openedWebViewIds until closeAllWebViews runs. Each method except isLoginCookieHost first checks
 * m__m: when it is set and isRedirect accepts the key and method index, the call goes to
 * invocationDispatch and that result replaces the body.
 */
package zennorio.web

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.webkit.CookieManager
import config.AppConfig
import app.input.UserSession
import app.log.SoraLog
import router.Router
import app.util.AppContext
import app.util2.RomDetector
import com.landaren.zennorio.commonlib.utils.LanguageUtils
import com.landaren.zennorio.commonlib.web.UniWebViewRouterService
import com.landaren.combo.MHYCombo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.Locale
import java.util.UUID

object ZennoRioComboWebManager {

    // 热修复重定向入口
    @JvmField
    var m__m: RuntimeDirector? = null
    /**
     * Holds the ids of views opened by openUrl; only closeAllWebViews empties it.
     */
    private val openedWebViewIds = mutableListOf<String>()
    /**
     * Login cookies are written to each of these domains; the leading dot also lets
     * isLoginCookieHost match subdomains.
     */
    private val loginCookieDomains = listOf(
        ".brand-global.example",
        ".brand-main.example",
        ".brand-community.example",
        ".brand-alt.example",
        ".brand-forum.example",
        ".brand-shop.example",
        ".brand-rewards.example"
    )

    /**
     * 打开 combo web view
     * @param transLanguageCode 多语言对应的编码
     * @param addUrlFragmentParam  是否携带fragment参数
     */
    fun openUrl(activity: Activity?, url: String, transLanguageCode: String = "", addUrlFragmentParam: Boolean = false) {
        val director = m__m
        // When the director takes this call, it receives all four arguments and the body below is
        // skipped entirely.
        if (director != null && director.isRedirect("518d8b5d", 0)) {
            director.invocationDispatch(
                "518d8b5d",
                0,
                this,
                *arrayOf(activity, url, transLanguageCode, addUrlFragmentParam)
            )
            return
        }
        // A null activity does nothing: no cookies are written and no view opens.
        if (activity == null) {
            return
        }
        val cookieManager = CookieManager.getInstance()
        // Each map entry becomes one cookie string, for example account_id=123;.
        val cookies = getLoginCookies().map { (key, value) ->
            "${key}=${value};"
        }
        val urlInLoginDomains = isLoginCookieHost(url)
        // Every cookie goes to all seven domains; the page URL itself also gets the cookie, but
        // only when its host is one of those domains.
        cookies.forEach { cookie ->
            loginCookieDomains.forEach { domain ->
                cookieManager.setCookie(domain, cookie)
            }
            if (urlInLoginDomains) {
                cookieManager.setCookie(url, cookie)
            }
        }
        // Flushing persists the cookies written above before the view is loaded.
        cookieManager.flush()
        // A fresh id on each call lets several views stay open and be closed one by one later.
        val webViewId = UUID.randomUUID().toString()
        // If the module is null, nothing loads and the id is not recorded.
        MHYCombo.webViewModule()?.let {
            val addCommonParameterUrl = addCommonParameters(url, transLanguageCode, addUrlFragmentParam)
            SoraLog.debug("ZennoRioComboWebManager openUrl: addCommonParameterUrl = $addCommonParameterUrl")
            // URLs raised from inside the page are handed, with the same activity and view id, to
            // the router service; if the router lookup does not return that service, they are
            // dropped.
            it.load(activity, addCommonParameterUrl, webViewId, getUserAgent()) { uniWebViewUrl ->
                SoraLog.debug("ZennoRioComboWebManager uniWebViewListener: uniWebViewUrl = $uniWebViewUrl")
                //WebVIew里面的代码回调
                (Router.getInstance().build("/UniWebViewRouterService/uniwebview").navigation() as? UniWebViewRouterService)?.handleUniWebViewUrl(
                    activity, uniWebViewUrl, webViewId
                )
            }
            it.show(webViewId)
            openedWebViewIds.add(webViewId)
        }
    }

    /**
     * The host is lowercased and compared with each domain. For example, shop.brand-shop.example
     * ends with .brand-shop.example and brand-shop.example equals the domain without its dot, so
     * both are true; a URL with no host gives false.
     */
    private fun isLoginCookieHost(url: String): Boolean {
        val host = try {
            Uri.parse(url).host
        } catch (e: Exception) {
            null
        }?.lowercase(Locale.ROOT) ?: return false
        return loginCookieDomains.any { host == it.removePrefix(".") || host.endsWith(it) }
    }

    private fun addCommonParameters(url: String, transLanguageCode: String = "", addUrlFragmentParam: Boolean = false): String {
        val director = m__m
        if (director != null && director.isRedirect("518d8b5d", 3)) {
            return director.invocationDispatch(
                "518d8b5d",
                3,
                this,
                *arrayOf(url, transLanguageCode, addUrlFragmentParam)
            ) as String
        }
        return try {
            val uri = Uri.parse(url)
            return if (addUrlFragmentParam && uri.fragment?.isNotEmpty() == true) {
                val fragmentUri = Uri.parse(uri.fragment)
                val newFragmentUri = appendCommonQuery(
                    fragmentUri.queryParameterNames,
                    fragmentUri.buildUpon(),
                    transLanguageCode
                )
                uri.buildUpon().encodedFragment(newFragmentUri.toString()).toString()
            } else {
                appendCommonQuery(uri.queryParameterNames, uri.buildUpon(), transLanguageCode).toString()
            }
        } catch (e: Exception) {
            url
        }
    }

    private fun appendCommonQuery(
        queryNames: Set<String>,
        builder: Uri.Builder,
        transLanguageCode: String
    ): Uri.Builder {
        val director = m__m
        if (director != null && director.isRedirect("518d8b5d", 5)) {
            return director.invocationDispatch(
                "518d8b5d",
                5,
                this,
                *arrayOf(queryNames, builder, transLanguageCode)
            ) as Uri.Builder
        }
        // Each parameter is added only when it is absent, so values already in the URL win.
        if (!queryNames.contains("lang")) {
            // Falls back in order to the caller's code, then the stored language code, then en-us
            // or zh-CN depending on AppConfig.isOversea; the result is lowercased, so zh-CN is
            // sent as zh-cn.
            val langCode = transLanguageCode.takeIf { it.isNotEmpty() } ?: LanguageUtils.getSpLanguageCode()
                .takeIf { it.isNotEmpty() } ?: if (AppConfig.isOversea) {
                "en-us"
            } else {
                "zh-CN"
            }
            builder.appendQueryParameter("lang", langCode.lowercase(Locale.ROOT))
        }
        if (!queryNames.contains("game_biz")) {
            builder.appendQueryParameter("game_biz", "clgm_global")
        }
        if (!queryNames.contains("game_version")) {
            builder.appendQueryParameter("game_version", AppContext.getVersionName())
        }
        if (!queryNames.contains("plat_type")) {
            builder.appendQueryParameter("plat_type", "android")
        }
        if (!queryNames.contains("os_system")) {
            builder.appendQueryParameter("os_system", getOsSystem())
        }
        return builder
    }

    fun closeAllWebViews() {
        val director = m__m
        if (director != null && director.isRedirect("518d8b5d", 2)) {
            director.invocationDispatch("518d8b5d", 2, this, *arrayOf())
            return
        }
        // Closes each recorded view, then clears the list; if the module is null, the ids are
        // still dropped.
        if (openedWebViewIds.isNotEmpty()) {
            openedWebViewIds.forEach {
                MHYCombo.webViewModule()?.close(it)
            }
            openedWebViewIds.clear()
        }
    }

    fun getUserAgent(): String {
        val director = m__m
        if (director != null && director.isRedirect("518d8b5d", 8)) {
            return director.invocationDispatch("518d8b5d", 8, this, *arrayOf()) as String
        }
        // The result begins with a space and ends with the app's version name.
        return " ExampleStudioCGhk4e/${AppContext.getVersionName()}"
    }

    /**
     * 获取登录态Cookies
     */
    fun getLoginCookies(): Map<String, String> {
        val director = m__m
        if (director != null && director.isRedirect("518d8b5d", 7)) {
            return director.invocationDispatch("518d8b5d", 7, this, *arrayOf()) as Map<String, String>
        }
        // The cookie names depend on AppConfig.isOversea: the _v2 names are used when it is true
        // and the plain names otherwise, with the same session values in both cases.
        return if (AppConfig.isOversea) {
            hashMapOf(
                "account_id_v2" to UserSession.getUserId(),
                "cookie_token_v2" to UserSession.getCookieToken()
            )
        } else {
            hashMapOf(
                "account_id" to UserSession.getUserId(),
                "cookie_token" to UserSession.getCookieToken()
            )
        }
    }

    private fun getOsSystem(): String {
        val director = m__m
        if (director != null && director.isRedirect("518d8b5d", 6)) {
            return director.invocationDispatch("518d8b5d", 6, this, *arrayOf()) as String
        }

        // Produces a value such as Android-33, with a parenthesised ROM suffix from RomDetector
        // appended when one of its two checks matches; the first check that matches wins, and
        // otherwise nothing is appended.
        return "Android-" + Build.VERSION.SDK_INT + if (RomDetector.isHuaweiDevice()) {
            "(EMUI_" + RomDetector.getEmuiVersion() + ")"
        } else if (RomDetector.isMiui()) {
            "(MIUI_" + RomDetector.getMiuiVersionName() + ")"
        } else {
            ""
        }
    }
}
