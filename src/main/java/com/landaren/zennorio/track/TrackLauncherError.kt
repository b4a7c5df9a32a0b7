/*
 * Describes a launcher error with a reason code and a transaction number, filling retry level,
 * session id and device id from WalletDataCenter.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Default arguments are evaluated on each construction in which they are omitted, so every
 * instance holds the values current at that moment.
 */
@Keep
class TrackLauncherError(
    val reason: Int,
    val transno: String,
    val entrance: Int = WalletDataCenter.getRetryLevel(),
    val speed_trans_no: String = WalletDataCenter.getSessionId(),
) : TrackGameNode(WalletDataCenter.getDeviceId()) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
