/*
 * Gson fills this holder from a JSON response's sdk_param string.
 */
package com.landaren.zennorio.main.startup.task.mihoyo

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keeps code shrinking from removing the class Gson builds reflectively.
 */
@Keep
data class ListPingServerRsp(
    @SerializedName("sdk_param")
    val sdkParam: String
)
