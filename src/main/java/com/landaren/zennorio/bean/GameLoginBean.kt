/*
 * Gson maps new_user onto newUser; @Keep keeps the class through code shrinking.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class GameLoginBean(
    @SerializedName("new_user")
    val newUser: Boolean
)
