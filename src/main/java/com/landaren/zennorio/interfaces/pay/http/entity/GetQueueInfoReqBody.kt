/*
 * Request body carrying an item id and a list of queue types, serialized by Gson under snake-case
 * keys.
 */
package com.landaren.zennorio.interfaces.pay.http.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GetQueueInfoReqBody(
    @SerializedName("item_id")
    val itemId: String,
    @SerializedName("queue_types")
    val queueTypes: List<String>
)
