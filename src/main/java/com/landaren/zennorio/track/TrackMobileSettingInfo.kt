/*
 * Holds a tracking record of a game identifier plus before and after integers for five settings,
 * and passes the current free time and coin count from WalletDataCenter to its CommonTrackBodyInfo
 * parent when built. Its toString, hashCode and equals each first ask the shared m__m director
 * whether to redirect. Only when m__m is null or isRedirect returns false does the local logic
 * run. Each method checks one fixed key with its own index, 24, 25 or 26, so these indices must
 * stay distinct.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@Keep
data class TrackMobileSettingInfo(
    val gameBiz: String,
    val shake_setting_before: Int,
    val shake_setting_after: Int,
    val always_bright_before: Int,
    val always_bright_after: Int,
    val default_node_before: Int,
    val default_node_after: Int,
    val micoinlinechoose_before: Int,
    val micoinlinechoose_after: Int,
    val zero_gift_notification_before: Int,
    val zero_gift_notification_after: Int,
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount()) {
    /**
     * When not redirected, it lists every field by name, but none of the values held by the
     * parent.
     */
    override fun toString(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("36f7c403", 24) == true) {
            runtimeDirector.invocationDispatch("36f7c403", 24, this, *EmptyArgs.EMPTY) as String
        } else {
            "TrackMobileSettingInfo(gameBiz=$gameBiz, shake_setting_before=$shake_setting_before, shake_setting_after=$shake_setting_after, always_bright_before=$always_bright_before, always_bright_after=$always_bright_after, default_node_before=$default_node_before, default_node_after=$default_node_after, micoinlinechoose_before=$micoinlinechoose_before, micoinlinechoose_after=$micoinlinechoose_after, zero_gift_notification_before=$zero_gift_notification_before, zero_gift_notification_after=$zero_gift_notification_after)"
        }
    }

    /**
     * Folds fields in declaration order, multiplying the running value by 31 before adding each;
     * if gameBiz hashes to 2 and shake_setting_before is 3, the value after two steps is 2*31+3 =
     * 65, and larger totals wrap in Int arithmetic.
     */
    override fun hashCode(): Int {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("36f7c403", 25) == true) {
            runtimeDirector.invocationDispatch("36f7c403", 25, this, *EmptyArgs.EMPTY) as Int
        } else ((((((((((gameBiz.hashCode() * 31 + shake_setting_before) * 31 +
                shake_setting_after) * 31 + always_bright_before) * 31 +
                always_bright_after) * 31 + default_node_before) * 31 +
                default_node_after) * 31 + micoinlinechoose_before) * 31 +
                micoinlinechoose_after) * 31 + zero_gift_notification_before) * 31 +
                zero_gift_notification_after)
    }

    /**
     * A redirected call passes other in an argument array; otherwise it compares fields in
     * declaration order, returns false at the first mismatch, and ignores parent values, matching
     * hashCode.
     */
    override fun equals(other: Any?): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("36f7c403", 26) == true) {
            return runtimeDirector.invocationDispatch("36f7c403", 26, this, *arrayOf<Any?>(other)) as Boolean
        }
        if (this === other) {
            return true
        }
        // Null also returns false here, since null is not a TrackMobileSettingInfo.
        if (other !is TrackMobileSettingInfo) {
            return false
        }
        if (gameBiz != other.gameBiz) {
            return false
        }
        if (shake_setting_before != other.shake_setting_before) {
            return false
        }
        if (shake_setting_after != other.shake_setting_after) {
            return false
        }
        if (always_bright_before != other.always_bright_before) {
            return false
        }
        if (always_bright_after != other.always_bright_after) {
            return false
        }
        if (default_node_before != other.default_node_before) {
            return false
        }
        if (default_node_after != other.default_node_after) {
            return false
        }
        if (micoinlinechoose_before != other.micoinlinechoose_before) {
            return false
        }
        if (micoinlinechoose_after != other.micoinlinechoose_after) {
            return false
        }
        if (zero_gift_notification_before != other.zero_gift_notification_before) {
            return false
        }
        return if (zero_gift_notification_after != other.zero_gift_notification_after) false else true
    }

    companion object {
        /**
         * One field shared by every instance; once it is set, isRedirect decides per call for all
         * three methods.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
