package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter

/**
 * CA认证SDK错误码收集
 * */
@Keep
data class TrackCaSDKErrorCode(
    val transno: String,
    //错误码
    val error_code: Int,
    val api: String
) : TrackGameNode(
    nodeId = WalletDataCenter.getDeviceId()
)
