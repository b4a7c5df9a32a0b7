package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * 节点测速未完成数据
 * speed:网速
 * ping:延时
 */
@Keep
class TrackSpeedTestUnsuccess (
    val transno: String,
    val speed: Double,
    val ping: Long,
    @Transient val nodeName: String,
    val speed_result: String,
    @Transient val vendor_id: String = WalletDataCenter.getCloudType(),
    val speed_limit: Double,
    val ping_limit: Long,
    val speed_rec: Double,
    val ping_rec: Long,
    val op: Int
) : TrackGameNode(nodeId = nodeName, vendorId = vendor_id)
