package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * 打点
 * @param duration 时长
 */
@Keep
data class TrackApiSlowLoading(
        val duration: Long
) :TrackGameNode(
        WalletDataCenter.getDeviceId()
)
