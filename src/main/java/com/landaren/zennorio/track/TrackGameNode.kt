/*
 * Open base for game-node records: nodeId is required, vendorId defaults to getCloudType() and
 * gameBiz to a fixed string, and @JvmOverloads lets Java callers omit trailing defaults.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
open class TrackGameNode @JvmOverloads constructor(
    val nodeId: String,
    val vendorId: String = WalletDataCenter.getCloudType(),
    val gameBiz: String = "hk4e_global"
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount()) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
