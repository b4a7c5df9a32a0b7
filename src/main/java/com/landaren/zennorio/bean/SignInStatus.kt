/*
 * Holds sign-in state parsed by Gson, with each property bound to a snake_case JSON key. The false
 * default on signFinished is a Kotlin constructor default.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class SignInStatus(
    /**
     * 是否可以签到
     */
    @SerializedName("can_sign")
    val canSign: Boolean,
    /**
     * 签到总次数
     */
    @SerializedName("sign_total")
    val signTotal: Int,
    /**
     * 是否已完成签到
     */
    @SerializedName("sign_finished")
    val signFinished: Boolean = false
) {
    companion object {
        // RUNTIME DIRECTOR PARAMS
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
