/*
 * Builds a tracking body for the start of an in-line float view page from transno and gameBiz.
 * vendorId defaults to WalletDataCenter.getCloudType(), and free time and coin count from
 * WalletDataCenter go to the superclass when the object is made. Each overridden method first
 * checks m__m for a redirect under key 535bd005 and its own index; otherwise it works on the three
 * declared properties only.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.input.WalletDataCenter

@Keep
data class TrackPlayerInLineFloatViewPageStart(
    val transno: String,
    val gameBiz: String,
    val vendorId: String = WalletDataCenter.getCloudType(),
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount(),
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun equals(other: Any?): Boolean {
        //region 运行时热修复 Equals
        if (m__m?.isRedirect("535bd005", 10) == true)
            // The dispatched value is cast with as, so a value of another type throws
            // ClassCastException and the local comparison is not used.
            return m__m!!.invocationDispatch("535bd005", 10,
                this, *arrayOf(other)
            ) as Boolean
        //endregion
        if (this === other) return true
        if (other !is TrackPlayerInLineFloatViewPageStart) return false

        if (transno != other.transno) return false
        if (gameBiz != other.gameBiz) return false
        if (vendorId != other.vendorId) return false

        return true
    }

    override fun hashCode(): Int {
        //region 运行时热修复 HashCode
        if (m__m?.isRedirect("535bd005", 9) == true)
            return m__m!!.invocationDispatch("535bd005", 9,
                this, *emptyArray<Any>()
            ) as Int
        //endregion
        var result = transno.hashCode()
        // Each step multiplies by 31 before adding, so swapping the transno and gameBiz values
        // usually changes the hash.
        result = 31 * result + gameBiz.hashCode()
        result = 31 * result + vendorId.hashCode()
        return result
    }

    override fun toString(): String {
        //region 运行时热修复 ToString
        if (m__m?.isRedirect("535bd005", 8) == true)
            return m__m!!.invocationDispatch("535bd005", 8,
                this, *emptyArray<Any>()
            ) as String
        //endregion
        return "TrackPlayerInLineFloatViewPageStart(" +
            "transno=$transno, " +
            "gameBiz=$gameBiz, " +
            "vendorId=$vendorId)"
    }
}
