package com.landaren.zennorio.track

import androidx.annotation.Keep

import app.input.WalletDataCenter

/**
 * nodeName and vendor_id are transient here and only passed to TrackGameNode; vendor_id defaults
 * to the cloud type.
 */
@Keep
class TrackSpeedTestSuccess(
        val transno: String,
        @Transient
        val nodeName: String,
        @Transient
        val vendor_id: String = WalletDataCenter.getCloudType(),
        val op: Int,
) : TrackGameNode(nodeName, vendor_id)
