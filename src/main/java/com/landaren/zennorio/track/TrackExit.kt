/*
 * Exit tracking record whose nodeId is getDeviceId() and whose provider defaults to getLanguage();
 * as a plain class, it gets no generated value equality.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
class TrackExit constructor(
    val reason: Int,
    val error_code: Int,
    val transno: String,
    val provider: String = WalletDataCenter.getLanguage()
) : TrackGameNode(nodeId = WalletDataCenter.getDeviceId()) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
