/*
 * Fetches a cookie token for the current user and then opens a web page. openWithAuth sends a GET
 * request with the session's user id and channel token, using the schedulers from applySchedulers.
 * On success, OpenWebCallback stores the token and opens the page. On failure, ApiErrorHandler
 * passes the error to LoginErrorCallback, which reports false. The subscription is passed to
 * bindDestroy with the activity as its owner.
 */
package com.landaren.zennorio.interfaces.router

import app.input.UserSession
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.annotations.SerializedName
import com.landaren.zennorio.commonlib.utils.applySchedulers
import app.error2.ApiErrorHandler
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import lifecycle.bindDestroy
import app.net.ServiceLocator
import io.reactivex.Observable

class WebWithAuthRouter {

    /**
     * 使用userId及game_token获取cookie_token，获取到后，打开网页；如果获取失败，会回调callback false
     */
    fun openWithAuth(activity: AppCompatActivity, callback: (Boolean) -> Unit = EmptyBooleanCallback) {
        ServiceLocator.create(AuthServer::class.java)
            .fetchCookieToken(UserSession.getUserId(), UserSession.getChannelToken())
            .applySchedulers()
            .subscribe(
                OpenWebCallback(activity, callback),
                ApiErrorHandler(true, true, LoginErrorCallback(callback))
            ).bindDestroy(owner = activity)
    }

    interface AuthServer {

        @POST("account/auth/api/getCookieAccountInfoByGameToken")
        @Headers("urlname:API_BBS_TAKUMI")
        fun postCookieToken(@Body request: PostCookieTokenRequest): Observable<BaseBean<CookieTokenBean>>

        @GET("account/auth/api/getCookieAccountInfoByGameToken")
        @Headers("urlname:API_BBS_TAKUMI")
        fun fetchCookieToken(
            @Query("account_id") userId: String,
            @Query("game_token") gameToken: String
        ): Observable<BaseBean<CookieTokenBean>>


        /**
         * The Keep annotation stops code shrinking from removing this class, and SerializedName
         * fixes the JSON field names.
         */
        @Keep
        data class PostCookieTokenRequest(
            @SerializedName("account_id")
            val accountId: Long,
            @SerializedName("game_token")
            val gameToken: String
        )
    }

}
