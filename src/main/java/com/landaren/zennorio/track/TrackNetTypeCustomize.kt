/*
 * Holds a settingno, an op code and two selected_info strings. Each of toString, hashCode and
 * equals first asks the shared static m__m whether id "38dabc5" redirects its own index (10, 11
 * and 12). If it does, the patch's result is returned. Otherwise the body written here runs.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * Only the four declared fields take part in equals, hashCode and toString. The language value
 * passed to the base class at construction does not.
 */
@Keep
data class TrackNetTypeCustomize(
    val settingno: String,
    val op: Int,
    val selected_info_before: String,
    val selected_info_after: String,
) : TrackGameNodeWithProvider(
    WalletDataCenter.getLanguage()
){
    override fun toString(): String {
        val runtimeDirector = m__m
        // A patch that returns anything other than a String fails this cast with
        // ClassCastException.
        return if (runtimeDirector?.isRedirect("38dabc5", 10) == true) {
            runtimeDirector.invocationDispatch("38dabc5", 10, this, *EmptyArgs.EMPTY) as String
        } else {
            "TrackNetTypeCustomize(settingno=$settingno, op=$op, selected_info_before=$selected_info_before, selected_info_after=$selected_info_after)"
        }
    }

    /**
     * Example: with a settingno hash of 1, op 2, and selected_info hashes 3 and 4, the result is
     * ((1*31+2)*31+3)*31+4 = 31810.
     */
    override fun hashCode(): Int {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("38dabc5", 11) == true) {
            runtimeDirector.invocationDispatch("38dabc5", 11, this, *EmptyArgs.EMPTY) as Int
        } else {
            (((settingno.hashCode() * 31 + op) * 31 +
                    selected_info_before.hashCode()) * 31 +
                    selected_info_after.hashCode())
        }
    }

    override fun equals(other: Any?): Boolean {
        val runtimeDirector = m__m
        // Index 12 under id "38dabc5" is reserved for equals. The patch receives `other` as its
        // only argument.
        if (runtimeDirector?.isRedirect("38dabc5", 12) == true) {
            return runtimeDirector.invocationDispatch("38dabc5", 12, this, *arrayOf<Any?>(other)) as Boolean
        }
        if (this === other) {
            return true
        }
        if (other !is TrackNetTypeCustomize) {
            return false
        }
        if (settingno != other.settingno) {
            return false
        }
        if (op != other.op) {
            return false
        }
        if (selected_info_before != other.selected_info_before) {
            return false
        }
        if (selected_info_after != other.selected_info_after) {
            return false
        }
        return true
    }


    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
