/*
 * Holds a tracking body of two strings, targetVersion and apk, and passes the current
 * WalletDataCenter free time and coin count to the CommonTrackBodyInfo constructor each time an
 * instance is built. Its equals, hashCode and toString each check the shared m__m director first.
 * They run their own field-based logic only when it is null or does not redirect that method.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@Keep
data class TrackDownloadFinish(
    val targetVersion: String,
    val apk: String
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount()) {
    /**
     * Static slot that every override below reads; while it is null, no call is redirected.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun equals(other: Any?): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("5c9b5b4", 8)) {
            return runtimeDirector.invocationDispatch("5c9b5b4", 8, this, other) as Boolean
        }
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TrackDownloadFinish

        if (targetVersion != other.targetVersion) return false
        if (apk != other.apk) return false

        return true
    }

    override fun hashCode(): Int {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("5c9b5b4", 7)) {
            return runtimeDirector.invocationDispatch("5c9b5b4", 7, this, *EmptyArgs.EMPTY) as Int
        }
        var result = targetVersion.hashCode()
        // Uses the usual 31-multiplier mix over the two declared fields only, so hashes 1 and 2
        // give 33; base-class fields take no part.
        result = 31 * result + apk.hashCode()
        return result
    }

    override fun toString(): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("5c9b5b4", 6)) {
            return runtimeDirector.invocationDispatch("5c9b5b4", 6, this, *EmptyArgs.EMPTY) as String
        }
        return "TrackDownloadFinish(targetVersion=$targetVersion, apk=$apk)"
    }
}
