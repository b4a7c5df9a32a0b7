/*
 * Holds one TikTok call, typed as event, identify or login, with a name and string parameters;
 * log() renders it with each value passed through TikTokLogUtil.safelyLog.
 */
package com.landaren.combo.attribution.tiktok

import com.landaren.combo.attribution.tiktok.utils.TikTokLogUtil

data class CachedTikTokEvent(
    val type: Type,
    val eventName: String = "",
    val params: Map<String, String> = mapOf()
) {
    enum class Type {
        EVENT,
        IDENTIFY,
        LOGIN
    }
    fun log(): String {
        return "CachedTikTokEvent# type:$type, eventName:$eventName, params:${params.map { "${it.key}=${TikTokLogUtil.safelyLog(it.value)}" }.joinToString(", ")}"
    }
}
