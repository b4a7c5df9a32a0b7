package com.torvinor.module.platform.utils

import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.trace.KibanaDataReport

/**
 * Helpers of the platform module: its texts in the current language, its kibana reports and
 * the masked account name shown to the player.
 */
object PlatformTools {

    @JvmStatic
    fun getString(key: String): String = MultiLangManager.getString(key)

    @JvmStatic
    fun kibanaReport(params: Map<String, Any?>) {
        KibanaDataReport.instance.report(params)
    }

    /**
     * A nickname is shown as it is. An account name keeps its first and last characters with
     * the middle masked: the domain of an e-mail address and, for longer names such as phone
     * numbers, the first three and last four characters stay ("138****5678").
     */
    @JvmStatic
    fun getAsteriskName(name: String?, hasNickName: Boolean): String {
        if (name.isNullOrEmpty() || hasNickName) {
            return name.orEmpty()
        }
        val at = name.indexOf('@')
        if (at > 0) {
            return mask(name.substring(0, at), 2, 0) + name.substring(at)
        }
        return if (name.length >= 8) mask(name, 3, 4) else mask(name, 1, 1)
    }

    private fun mask(text: String, head: Int, tail: Int): String {
        if (text.length <= head + tail) {
            return text.take(1) + "*".repeat(maxOf(text.length - 1, 1))
        }
        return text.take(head) + "****" + text.takeLast(tail)
    }
}
