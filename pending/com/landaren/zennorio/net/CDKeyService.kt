package com.landaren.zennorio.net

import R8.z_2
import androidx.annotation.Keep
import cd.a_2
import cd.k_2
import cd.o_2
import com.google.gson.annotations.SerializedName
import com.landaren.zennorio.commonlib.http.entity.BaseEntity

interface CDKeyService {

    @k_2(value = ["urlname:API_CDKEY"])
    @o_2("/common/apicdkey/api/ZennoRioExchangeCdkey")
    fun exchangeCdkey(@a_2 body: RequestBody): z_2<BaseEntity<Any>>

    @Keep
    data class RequestBody(
        @SerializedName("game_biz") val gameBiz: String,
        val cdkey: String,
        val lang: String,
        val aid: String
    )
}
