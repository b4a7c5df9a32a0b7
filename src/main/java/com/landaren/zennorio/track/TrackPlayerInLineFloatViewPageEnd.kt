/*
 * Builds a tracking body for the end of an in-line float view page. The caller supplies transno,
 * gameBiz and result, vendorId defaults to WalletDataCenter.getCloudType(), and the superclass
 * gets free time and coin count read from WalletDataCenter at construction. Each overridden method
 * first asks m__m whether to redirect and, if so, returns invocationDispatch's result cast to its
 * type; otherwise it uses only the four declared properties.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.input.WalletDataCenter

@Keep
data class TrackPlayerInLineFloatViewPageEnd(
    val transno: String,
    val gameBiz: String,
    val vendorId: String = WalletDataCenter.getCloudType(),
    val result: Int
): CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount(),
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun equals(other: Any?): Boolean {
        //region 运行时热修复 Equals
        if (m__m?.isRedirect("-1428dec2", 12) == true)
            return m__m!!.invocationDispatch("-1428dec2", 12,
                this, *arrayOf(other)
            ) as Boolean
        //endregion
        if (this === other) return true
        // Superclass values are never compared, so events that differ only in free time or coin
        // count are equal.
        if (other !is TrackPlayerInLineFloatViewPageEnd) return false

        if (transno != other.transno) return false
        if (gameBiz != other.gameBiz) return false
        if (vendorId != other.vendorId) return false
        if (result != other.result) return false

        return true
    }

    override fun hashCode(): Int {
        //region 运行时热修复 HashCode
        if (m__m?.isRedirect("-1428dec2", 11) == true)
            return m__m!!.invocationDispatch("-1428dec2", 11,
                this, *emptyArray<Any>()
            ) as Int
        //endregion
        var result1 = transno.hashCode()
        result1 = 31 * result1 + gameBiz.hashCode()
        result1 = 31 * result1 + vendorId.hashCode()
        // The Int result is added as is, with no further hashing.
        result1 = 31 * result1 + result
        return result1
    }

    override fun toString(): String {
        //region 运行时热修复 ToString
        if (m__m?.isRedirect("-1428dec2", 10) == true)
            return m__m!!.invocationDispatch("-1428dec2", 10,
                this, *emptyArray<Any>()
            ) as String
        //endregion
        return "TrackPlayerInLineFloatViewPageEnd(" +
            "transno=$transno, " +
            "gameBiz=$gameBiz, " +
            "vendorId=$vendorId, " +
            "result=$result)"
    }
}
