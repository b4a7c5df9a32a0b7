/*
 * Gson fills these alert and remind flags from JSON.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class RedDotResp(
    val alert: Boolean,
    @Expose
    @SerializedName("alert_id")
    val alertId: Long,
    val remind: Boolean,
    @SerializedName("extra_remind")
    val extraRemind: Boolean
)
