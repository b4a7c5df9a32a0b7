/*
 * Holds the server's device blacklist reply as Gson maps it from JSON. The blacklist itself stays
 * an unparsed string so AnalyticsBlacklistHelper can cache it verbatim and parse it later. equals,
 * hashCode and toString are written out by hand. Each first offers the call to the companion's
 * m__m and otherwise compares, hashes or prints the three fields.
 */
package com.landaren.combo.ad

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

data class AnalyticsBlacklistResponse(
    @SerializedName("device_blacklist") var blacklist: String? = null,
    @SerializedName("device_blacklist_version") var version: String? = null,
    @SerializedName("device_blacklist_switch") var enable: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        m__m?.takeIf { it.isRedirect(12) }?.let { return it.invocationDispatch(12, this, arrayOf(other)) as Boolean }

        if (this === other) return true
        if (other !is AnalyticsBlacklistResponse) return false
        if (blacklist != other.blacklist) return false
        if (version != other.version) return false
        if (enable != other.enable) return false

        return true
    }

    override fun hashCode(): Int {
        m__m?.takeIf { it.isRedirect(11) }?.let { return it.invocationDispatch(11, this, arrayOf<Any>()) as Int }

        // Null fields count as 0 and enable as 1 or 0, combined with the factor 31; for example,
        // only enable true gives 1, and all defaults give 0.
        var result = blacklist?.hashCode() ?: 0
        result = 31 * result + (version?.hashCode() ?: 0)
        result = 31 * result + if (enable) 1 else 0
        return result
    }

    override fun toString(): String {
        m__m?.takeIf { it.isRedirect(10) }?.let { return it.invocationDispatch(10, this, arrayOf<Any>()) as String }
        return "AnalyticsBlacklistResponse(blacklist=$blacklist, version=$version, enable=$enable)"
    }

    companion object {
        /**
         * Shared by all instances; when it redirects an index, equals, hashCode or toString return
         * the result of invocationDispatch instead.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
