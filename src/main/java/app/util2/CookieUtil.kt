/*
 * Mirrors stored login tokens into the WebView cookie store so that web pages see the user's
 * session. Values read from private shared preferences are expanded by buildCookieMap into a fixed
 * set of cookie names. formatCookie turns each one into a name=value; string, and the strings are
 * written to two cookie domains. Clearing writes the same names with empty values. syncCookies
 * reports success by reading the cookies back from one domain.
 */
package app.util2

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.webkit.CookieManager
import app.log.SoraLog

object CookieUtil {
    interface CookieCallback {
        fun onCookie(cookie: String)
    }

    fun isHttpUrl(url: String?): Boolean {
        return if (TextUtils.isEmpty(url)) false else url!!.startsWith("http://") || url.startsWith(
            "https://"
        )
    }

    /**
     * The one user id is written under three names (ltuid, stuid, account_id), so five inputs
     * always give seven entries.
     */
    private fun buildCookieMap(
        stoken: String?,
        ltoken: String?,
        ltuid: String?,
        cookieToken: String?,
        loginTicket: String?
    ): Map<String, String?> {
        val cookie: MutableMap<String, String?> =
            HashMap()
        cookie["stoken"] = stoken
        cookie["ltoken"] = ltoken
        cookie["ltuid"] = ltuid
        cookie["stuid"] = ltuid
        cookie["account_id"] = ltuid
        cookie["cookie_token"] = cookieToken
        cookie["login_ticket"] = loginTicket
        SoraLog.debug("web", "cookie --> ltuid:$ltuid account_id:$ltuid")
        return cookie
    }

    private fun formatCookie(
        name: String,
        value: String?
    ): String {
        return name + "=" + value + ";"
    }


    fun clearLoginCookies() {
        val cookieManager: CookieManager = CookieManager.getInstance()
        // Empty strings overwrite every login cookie with an empty value on both domains instead
        // of deleting it.
        val cookies: Map<String, String?> = buildCookieMap("", "", "", "", "")
        for ((key, value) in cookies) {
            val cookieValue: String = formatCookie(key, value)
            cookieManager.setCookie(".portal-two.example", cookieValue)
            cookieManager.setCookie(".portal-one.example", cookieValue)
        }
    }

    fun syncCookies(context: Context): Boolean {
        val cookieManager: CookieManager = CookieManager.getInstance()
        val sp: SharedPreferences =
            context.getSharedPreferences("mihoyo_login", Context.MODE_PRIVATE)
        // Absent keys fall back to empty strings, so a logged-out profile still writes every
        // cookie name, just with empty values.
        val ltoken: String? = sp.getString("login_ltoken", "")
        val stoken: String? = sp.getString("login_stoken", "")
        val ltuid: String? = sp.getString("account_uid", "")
        val cookieToken: String? = sp.getString("sp_cookie_token", "")
        val loginTicket: String? = sp.getString("login_ticket", "")
        val cookies: Map<String, String?> = buildCookieMap(
            stoken,
            ltoken,
            ltuid,
            cookieToken,
            loginTicket
        )
        for ((key, value) in cookies) {
            val cookieValue: String = formatCookie(
                key,
                value
            )
            cookieManager.setCookie(".portal-two.example", cookieValue)
            cookieManager.setCookie(".portal-one.example", cookieValue)
        }
        // Only this one domain is read back. Any non-empty string counts as success, even one left
        // from cookies set earlier.
        val newCookie: String? = cookieManager.getCookie(".portal-one.example")
        SoraLog.debug("kkkkkkkk", "syncCookie newCookie empty:${TextUtils.isEmpty(newCookie)}")
        return !TextUtils.isEmpty(newCookie)
    }

    /**
     * Changes only cookie_token, and only on one domain; the other cookies stay as they were.
     */
    fun syncCookieToken(cookieToken: String) {
        val cookieManager: CookieManager = CookieManager.getInstance()
        cookieManager.setCookie(
            ".portal-one.example",
            formatCookie("cookie_token", cookieToken)
        )
        val newCookie: String? = cookieManager.getCookie(".portal-one.example")
        SoraLog.debug("kkkkkkkk", "syncCookie newCookie empty:${TextUtils.isEmpty(newCookie)}")
    }
}
