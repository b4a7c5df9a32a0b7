/*
 * Rewrites URL query strings through android.net.Uri and writes cookies into the WebView
 * CookieManager. appendQueryParameter appends a missing key itself and hands an existing key to
 * replaceQueryParameter. setCookies picks the Domain attribute from the whitelist mode via
 * findMatchingDomain and formats each cookie with buildCookieString. setCookiesOnRootDomain
 * instead scopes cookies to the last two labels of the host. The object keeps no state of its own;
 * both cookie methods turn on cookie acceptance and flush the process-wide CookieManager.
 */
package com.landaren.platform.utilities

import android.net.Uri
import android.webkit.CookieManager
import java.net.URL
import java.util.Locale

/**
 * 统一的 URL 处理工具，提供：
 * - 设置 Cookie（支持白名单模式与属性选项）
 * - 追加查询参数（保留原有参数与 fragment）
 */
object URLUtils {

    /**
     * 追加或更新 URL 查询参数，保留原有其他参数与 fragment。
     * - key 已存在且 replaceExisting=true：用 value 覆盖该 key 的所有同名项
     * - key 已存在且 replaceExisting=false：不修改
     * - key 不存在：追加一个 key=value 到查询串
     * - replaceExisting 控制 key 已存在时的行为，默认 true=覆盖。需要保留原值时可传 false
     */
    fun appendQueryParameter(
        url: String,
        key: String,
        value: String,
        replaceExisting: Boolean = true,
        condition: (() -> Boolean)? = null
    ): String {
        // Any throwable, including one from the caller's condition lambda, ends at the catch and
        // returns the url unchanged.
        try {
            // 校验
            if (condition != null && !condition()) return url
            // A blank value is never written, so this method cannot set a parameter to an empty
            // string.
            if (url.isBlank() || key.isBlank() || value.isBlank()) return url

            val uri = Uri.parse(url)
            // 必须能方便提取 scheme/authority/path/query/fragment 这些参数。
            if (uri.scheme.isNullOrEmpty()) return url

            // 不存在，直接追加
            val existedValue = uri.getQueryParameter(key)
            // getQueryParameter returns null only when the key is absent; "?k=" yields an empty
            // string, so it takes the replace path.
            if (existedValue == null) {
                val builder = uri.buildUpon()
                return builder.appendQueryParameter(key, value).build().toString()
            }

            // 已存在，按 replaceExisting 处理
            if (!replaceExisting) return url

            // 清空查询串后重建，替换同名参数
            return replaceQueryParameter(url, key, value)
        } catch (_: Throwable) {
            return url
        }
    }

    /**
     * Cookie 写入的白名单策略
     */
    enum class WhitelistMode {
        /** 不执行白名单判定，不附加 Domain 属性 */
        Disabled,

        /**
         * 命中同域或其子域时下发对应 Domain；未命中则不指定 Domain（仅当前 host）。
         * 不做额外根域变换；严格场景请用 StrictOnly。
         */
        PreferRoot,

        /** 严格匹配：仅当 host 为白单域或其子域时才写入，Domain 为命中值 */
        StrictOnly
    }

    data class Options(
        /** 白单域列表。匹配规则：同域或其子域（hostEquals/hostEndsWith） */
        val whitelist: Set<String> = emptySet(),
        /** 白名单模式，默认禁用 */
        val whitelistMode: WhitelistMode = WhitelistMode.Disabled,
        /** 路径，默认站点根 */
        val path: String = "/",
        /** 是否仅 https 传输 */
        val secure: Boolean? = null,
        /** 是否 HttpOnly */
        val httpOnly: Boolean? = null,
        /** 最大存活秒数 */
        val maxAgeSeconds: Long? = null,
        /** 额外 Set-Cookie 属性（跳过空白键值） */
        val extraAttrs: Map<String, String> = emptyMap()
    )

    /**
     * 设置 Cookies 到内置 WebView，支持白名单与属性控制
     * @param cookieMap 要写入的键值对
     * @param url 用于提取 host 与作为 CookieManager 目标
     * @param options 属性与白名单配置
     */
    fun setCookies(
        cookieMap: Map<String, String>,
        url: String,
        options: Options = Options()
    ) {

        /**
         * A url that java.net.URL cannot parse, or one with an unknown protocol, writes no cookie
         * at all.
         */
        val rawHost = runCatching { URL(url).host }.getOrNull() ?: return
        /**
         * Only the host is lowercased, so whitelist entries must already be lowercase to match.
         */
        val normalizedHost = rawHost.lowercase(Locale.ROOT)

        // Domain 选择逻辑
        var chosenDomain: String? = null
        when (options.whitelistMode) {
            // In StrictOnly mode, a host that matches no whitelist entry returns before anything
            // is written.
            WhitelistMode.StrictOnly -> chosenDomain = findMatchingDomain(normalizedHost, options.whitelist)
                ?: return

            // In PreferRoot mode, a miss leaves Domain null, which makes host-only cookies.
            WhitelistMode.PreferRoot -> chosenDomain = findMatchingDomain(normalizedHost, options.whitelist)
            WhitelistMode.Disabled -> chosenDomain = null
        }

        val manager = CookieManager.getInstance()
        manager.setAcceptCookie(true)
        /**
         * Every cookie in the map shares the same Domain and options.
         */
        cookieMap.forEach { (key, value) ->
            val setCookie = buildCookieString(
                name = key,
                value = value,
                domain = chosenDomain,
                path = options.path,
                secure = options.secure,
                httpOnly = options.httpOnly,
                maxAgeSeconds = options.maxAgeSeconds,
                extraAttrs = options.extraAttrs
            )
            manager.setCookie(url, setCookie)
        }
        manager.flush()
    }

    /**
     * 设置 Cookies 到当前host的根域（比如 a.b.c.com => c.com）
     * @param cookieMap 要写入的键值对
     * @param url 用于提取 host 与作为 CookieManager 目标
     */
    fun setCookiesOnRootDomain(
        cookieMap: Map<String, String>,
        url: String
    ) {
        val manager = CookieManager.getInstance()
        manager.setAcceptCookie(true)

        // If parsing fails, the whole url string is used as the domain.
        var rootDomain = url
        try {
            val host = URL(url).host
            rootDomain = host
            val parts = host.split(".")
            if (parts.size >= 2) {
                // Keeps the last two labels: "a.b.c.com" splits into four parts and joins "c" and
                // "com" into "c.com".
                rootDomain = parts.takeLast(2).joinToString(".")
            }
        } catch (_: Exception) {
            rootDomain = url
        }

        cookieMap.forEach { (key, value) ->
            val cookieString = "$key=$value; path=/; domain=.$rootDomain"
            manager.setCookie(url, cookieString)
        }

        manager.flush()
    }

    fun replaceQueryParameter(
        url: String,
        key: String,
        newValue: String
    ): String {
        if (url.isBlank()) return url
        val uri = Uri.parse(url)
        if (uri.scheme.isNullOrEmpty()) return url

        // key 不存在时不修改
        val existingValues = uri.getQueryParameters(key)
        if (existingValues.isEmpty()) return url

        // Rebuilds the query in the order of its names. Repeated keys collapse to one, so
        // "?k=1&x=2&k=3" with k set to 9 becomes "?k=9&x=2".
        val builder = uri.buildUpon().clearQuery()
        for (name in uri.queryParameterNames) {
            val values = uri.getQueryParameters(name)
            if (name == key) builder.appendQueryParameter(name, newValue)
            else {
                for (v in values) {
                    builder.appendQueryParameter(name, v)
                }
            }
        }

        return builder.build().toString()
    }

    private fun buildCookieString(
        name: String,
        value: String,
        domain: String?,
        path: String,
        secure: Boolean?,
        httpOnly: Boolean?,
        maxAgeSeconds: Long?,
        extraAttrs: Map<String, String>
    ): String {
        val sb = StringBuilder()
        sb.append(name).append('=').append(value)
        // Path is always written; it defaults to "/" through Options.
        sb.append("; Path=").append(path)

        // 仅当存在 domain 时添加 Domain 属性
        if (!domain.isNullOrBlank()) {
            sb.append("; Domain=").append(domain)
        }

        if (maxAgeSeconds != null) {
            sb.append("; Max-Age=").append(maxAgeSeconds)
        }
        // Null and false both leave the flag out.
        if (secure == true) sb.append("; Secure")
        if (httpOnly == true) sb.append("; HttpOnly")
        // Extra attributes are appended after the standard ones, in the map's iteration order.
        extraAttrs.forEach { (k, v) ->
            // 跳过非法键值对
            if (k.isNotBlank() && v.isNotBlank()) {
                sb.append("; ").append(k).append('=').append(v)
            }
        }
        return sb.toString()
    }


    /**
     * Returns the first match in the set's iteration order, so overlapping entries depend on that
     * order.
     */
    private fun findMatchingDomain(host: String, whitelist: Set<String>): String? {
        if (whitelist.isEmpty()) return null
        // 返回第一个同域或父域匹配项
        for (domain in whitelist) {
            // The leading dot prevents a host that merely ends with the same letters from
            // matching, so "xexample.com" does not match "example.com", while "a.example.com"
            // does.
            if (host == domain || host.endsWith(".$domain")) return domain
        }

        return null
    }
}
