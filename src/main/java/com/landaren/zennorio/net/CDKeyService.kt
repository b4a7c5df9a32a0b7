/*
 * Declares the Retrofit endpoint that posts a CD key exchange request and emits the server's
 * BaseEntity reply as an RxJava Observable.
 */
package com.landaren.zennorio.net

import io.reactivex.Observable
import androidx.annotation.Keep
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import com.google.gson.annotations.SerializedName
import com.landaren.zennorio.commonlib.http.entity.BaseEntity

interface CDKeyService {

    /**
     * Retrofit adds the urlname:API_CDKEY header to every call of this method, alongside the JSON
     * body.
     */
    @Headers(value = ["urlname:API_CDKEY"])
    @POST("/common/apicdkey/api/ZennoRioExchangeCdkey")
    fun exchangeCdkey(@Body body: RequestBody): Observable<BaseEntity<Any>>

    @Keep
    data class RequestBody(
        @SerializedName("game_biz") val gameBiz: String,
        val cdkey: String,
        val lang: String,
        val aid: String
    )
}
