package com.landaren.platform.account.oversea.sdk.data.remote.entity.common

import com.google.gson.annotations.SerializedName

/**
 * desc   : 验证码信息
 */
data class XRpcAigisHeaderEntity(
    @SerializedName("data") val data: XRpcAigisHeaderDataEntity,
    @SerializedName("mmt_type") val mmtType: Int?,
    @SerializedName("session_id") val sessionId: String?
)
