/*
 * Gson-mapped response body holding the queue entries under the "queue_info" key.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetQueueInfoResp(
    @SerializedName("queue_info")
    val queueInfo: List<QueueInfo>
)
