/*
 * Open base whose provider defaults to WalletDataCenter's cloud type and whose TrackGameNode gets
 * its channel, both read at construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

@Keep
open class TrackGameNodeWithProvider(
    val provider: String = WalletDataCenter.getCloudType()
) : TrackGameNode(
    WalletDataCenter.getChannel()
)
