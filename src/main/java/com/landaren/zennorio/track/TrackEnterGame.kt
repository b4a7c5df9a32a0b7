/*
 * Records a game-entry tracking body with a transaction string, a node lag, a node state and a
 * source page. When not supplied, entrance and speed_trans_no default to the getRetryLevel() and
 * getSessionId() results, and the superclass gets getLanguage() as provider. As in the other track
 * classes, equals, hashCode and toString defer to the m__m director when it redirects indices 16,
 * 15 and 14. Otherwise they work over all six constructor fields.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

@Keep
data class TrackEnterGame(
    val transno: String,
    val nodeLag: Long,
    val nodeState: Int,
    val enterGameSourcePage: Int,
    val entrance: Int = WalletDataCenter.getRetryLevel(),
    val speed_trans_no: String = WalletDataCenter.getSessionId()
) : TrackGameNodeWithProvider(provider = WalletDataCenter.getLanguage()) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun equals(other: Any?): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4ef838d1", 16)) {
            return runtimeDirector.invocationDispatch("4ef838d1", 16, this, other) as Boolean
        }
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TrackEnterGame

        if (transno != other.transno) return false
        if (nodeLag != other.nodeLag) return false
        if (nodeState != other.nodeState) return false
        if (enterGameSourcePage != other.enterGameSourcePage) return false
        if (entrance != other.entrance) return false
        if (speed_trans_no != other.speed_trans_no) return false

        return true
    }

    override fun hashCode(): Int {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4ef838d1", 15)) {
            return runtimeDirector.invocationDispatch("4ef838d1", 15, this, *EmptyArgs.EMPTY) as Int
        }
        var result = transno.hashCode()
        // The Long hash folds the high and low 32 bits together with xor, so a lag of 5
        // contributes 5; Int fields are added as they are.
        result = 31 * result + nodeLag.hashCode()
        result = 31 * result + nodeState
        result = 31 * result + enterGameSourcePage
        result = 31 * result + entrance
        result = 31 * result + speed_trans_no.hashCode()
        return result
    }

    override fun toString(): String {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("4ef838d1", 14)) {
            return runtimeDirector.invocationDispatch("4ef838d1", 14, this, *EmptyArgs.EMPTY) as String
        }
        return "TrackEnterGame(transno=$transno, nodeLag=$nodeLag, nodeState=$nodeState, " +
                "enterGameSourcePage=$enterGameSourcePage, entrance=$entrance, speed_trans_no=$speed_trans_no)"
    }
}
