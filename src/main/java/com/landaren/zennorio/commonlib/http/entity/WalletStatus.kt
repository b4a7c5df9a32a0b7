package com.landaren.zennorio.commonlib.http.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/*
* 钱包状态
*
* @param msg 状态描述
* @param status 状态码
* @param total_time_status 总时长钱包状态
* */
@Keep
data class WalletStatus(
        val msg:String,
        @SerializedName("status_new")val status:Int,
        val total_time_status:Int
) {
    /**
     * The status property is filled from the JSON key status_new, not from status.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
