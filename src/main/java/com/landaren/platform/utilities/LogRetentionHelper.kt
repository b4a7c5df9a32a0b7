package com.landaren.platform.utilities

/**
 * 日志留存辅助类
 *
 * 用于判断 explog 应该上传到哪个 topic
 */
object LogRetentionHelper {
    const val FLUSH_INTERVAL_MS = 2000

    const val RETENTION_DAYS = 30

    const val INITIAL_COUNT = 0

    const val MAX_CACHED_LOGS = 100

    /**
     * minor 事件的 topic
     */
    const val MINOR_EXPLOG_TOPIC = "plat_explog_sdk_v2_minor"

    /**
     * Cookie 和请求头的 key
     */
    const val LRSAG_KEY = "lrsag"
    const val LRSAG_HEADER = "x-rpc-lrsag"

    /**
     * 当前留存策略
     */
    private var currentLrsag: Lrsag = Lrsag.DEFAULT

    /**
     * 给URL增加lrsag
     *
     * @param url 原始URL
     * @return 若为minor则添加查询参数,否则直接返回
     */
    fun appendLrsag(url: String): String {
        // Under DEFAULT the URL is returned untouched, so code 0 never appears as a query
        // parameter.
        if (isMinor()) {
            return URLUtils.appendQueryParameter(url, LRSAG_KEY, currentLrsag.code.toString())
        }
        return url
    }

    /**
     * 获取当前留存策略
     */
    fun getLrsag(): Lrsag = currentLrsag

    /**
     * 判断当前留存策略是否为 MINOR
     */
    fun isMinor(): Boolean {
        return currentLrsag == Lrsag.MINOR
    }

    /**
     * 重置留存策略
     */
    fun resetLrsag() {
        currentLrsag = Lrsag.DEFAULT
    }

    /**
     * 设置当前留存策略
     */
    fun setLrsag(value: Lrsag) {
        currentLrsag = value
    }

    /**
     * webview 设置 Cookie
     *
     * @param url 目标 URL
     */
    fun setLrsagCookie(url: String) {
        // The cookie is written under either policy, so after a reset this writes "0" over an
        // earlier "1".
        URLUtils.setCookiesOnRootDomain(
            cookieMap = mapOf(LRSAG_KEY to currentLrsag.code.toString()),
            url = url
        )
    }

    enum class Lrsag(val code: Int) {
        DEFAULT(0),
        MINOR(1);

        companion object {
            fun parseLrsag(key: String?): Lrsag {
                // Only the exact string "1" gives MINOR. Null, "0", " 1" and any other text fall
                // back to DEFAULT.
                return if (key == "1") MINOR else DEFAULT
            }

            /** The level stored as its code, or null for no code or an unknown one. */
            fun fromCode(code: String?): Lrsag? = values().firstOrNull { it.code.toString() == code }
        }
    }
}
