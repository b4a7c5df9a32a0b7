/*
 * Checks whether a WebView URL asks for a login cookie token and, if so, writes the passport uid,
 * mid and token as cookies for the matching whitelisted domain. injectCookieToken asks the
 * platform asynchronously, reports success or a failure reason to the H5 log, and then calls
 * onComplete. setCookieToken writes nothing when the host matches no whitelisted domain, but the
 * result is still reported as success.
 */
package com.landaRen.sdk.webview.cookie

import android.net.Uri
import android.webkit.CookieManager
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.trace.H5LogProxy

/**
 * H5 CookieToken 注入器：
 *  - URL 顶层 query `use_cookie_token=true` 触发；
 *  - 取 PassportPlatform.getCookieTokenForWebView 数据，按白名单域写入 5 条 Set-Cookie；
 *  - `CookieManager.flush()` 写盘。
 */
object CookieTokenInjector {

    const val QUERY_KEY = "use_cookie_token"
    const val QUERY_VALUE_TRUE = "true"
    /**
     * One year in seconds, set as Max-Age on every cookie.
     */
    const val COOKIE_MAX_AGE = 31536000L
    const val REASON_NOT_LOGGED_IN = "not_logged_in"
    const val REASON_PASSPORT_NOT_AVAILABLE = "passport_not_available"

    @JvmField
    val COOKIE_DOMAINS = listOf(".gamestudio.example", ".community.example", ".giftshop.example")

    fun shouldInject(url: String): Boolean {
        return try {
            val uri = Uri.parse(url)
            // Only an exact lowercase "true" matches; a missing key gives null and therefore
            // false.
            QUERY_VALUE_TRUE == uri.getQueryParameter(QUERY_KEY)
        } catch (e: Exception) {
            false
        }
    }

    fun isWhitelistDomain(url: String): Boolean {
        return getMatchedDomain(url) != null
    }

    fun injectCookieToken(url: String, onComplete: (Boolean) -> Unit) {
        val platform = ComboInternal.passportPlatformInternal()
        if (platform == null) {
            reportResult(false, REASON_PASSPORT_NOT_AVAILABLE)
            onComplete(false)
            return
        }

        // The callback may run later, and a null cookieInfo is treated as not logged in.
        platform.getCookieTokenForWebView { cookieInfo ->
            if (cookieInfo != null) {
                setCookieToken(url, cookieInfo.uid, cookieInfo.mid, cookieInfo.cookieToken)
                reportResult(true, "")
                onComplete(true)
            } else {
                reportResult(false, REASON_NOT_LOGGED_IN)
                onComplete(false)
            }
        }
    }

    private fun setCookieToken(
        url: String,
        uid: String?,
        mid: String?,
        cookieToken: String?
    ) {
        val domain = getMatchedDomain(url) ?: return

        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        val pairs = listOf(
            "account_id=$uid",
            "account_id_v2=$uid",
            "account_mid_v2=$mid",
            "cookie_token=$cookieToken",
            "cookie_token_v2=$cookieToken",
        )

        for (pair in pairs) {
            // Domain is the whitelisted entry, so the cookie covers all of its subdomains; a null
            // uid, mid or token is written as the text null.
            cookieManager.setCookie(url, "$pair; Path=/; Domain=$domain; Max-Age=$COOKIE_MAX_AGE")
        }

        // Writes the cookies to persistent storage right away.
        cookieManager.flush()
    }

    // Host matches a whitelisted domain either as a subdomain or as the bare domain itself.
    private fun getMatchedDomain(url: String): String? {
        return try {
            val host = Uri.parse(url).host ?: return null
            // The first match wins; for example, host "m.community.example" ends with
            // ".community.example" and returns that entry.
            COOKIE_DOMAINS.firstOrNull { domain ->
                host.endsWith(domain) || host == domain.removePrefix(".")
            }
        } catch (e: Exception) {
            null
        }
    }

    private fun reportResult(success: Boolean, failReason: String) {
        val extra = hashMapOf<String, Any>(
            "module" to "webview",
            "event_name" to "web_set_cookie_token_result",
            "success" to success,
            "fail_reason" to failReason,
        )
        H5LogProxy.recordEvent(extra)
    }
}
