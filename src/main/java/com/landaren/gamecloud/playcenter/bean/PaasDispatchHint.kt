/*
 * Holds a dispatch hint made of an IP string and a region id string, and writes out equals,
 * hashCode and toString by hand. Each of these first checks the shared m__m director and returns
 * its cast result when it reports a redirect. Otherwise it falls back to plain value logic.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep

import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class PaasDispatchHint(
    val hint_ip: String,
    val hint_region_id: String
) {
    override fun equals(other: Any?): Boolean
    {
        val director = m__m
        // A redirect answer must be a Boolean, or the cast throws.
        if (director != null && director.isRedirect("-cdc1270", 8)) {
            return director.invocationDispatch(
                "-cdc1270",
                8,
                this,
                other
            ) as Boolean
        }
        if (this === other) {
            return true
        }
        if (other !is PaasDispatchHint) {
            return false
        }
        // Both fields must match for equality.
        if (hint_ip != other.hint_ip) {
            return false
        }
        if (hint_region_id != other.hint_region_id) {
            return false
        }
        return true
    }

    override fun hashCode(): Int
    {
        val director = m__m
        if (director != null && director.isRedirect("-cdc1270", 7)) {
            return director.invocationDispatch(
                "-cdc1270",
                7,
                this
            ) as Int
        }
        // Uses the same two fields as equals, so equal hints hash alike. For example, field hashes
        // 1 and 2 give 1*31+2 = 33.
        return hint_ip.hashCode() * 31 + hint_region_id.hashCode()
    }

    override fun toString(): String
    {
        val director = m__m
        if (director != null && director.isRedirect("-cdc1270", 6)) {
            return director.invocationDispatch(
                "-cdc1270",
                6,
                this
            ) as String
        }
        return "PaasDispatchHint(hint_ip=$hint_ip, hint_region_id=$hint_region_id)"
    }

    companion object {
        // Hotfix hook; when set, redirected calls are dispatched through it
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
