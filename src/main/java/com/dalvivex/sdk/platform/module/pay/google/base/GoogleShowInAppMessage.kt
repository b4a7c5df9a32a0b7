/*
 * Shows Google Play in-app messages for one message category and reports their outcome through an
 * RxJava PublishSubject. A caller subscribes to messageResponse, then calls showInAppMessages with
 * an Activity and a BillingClient. This object is passed in as the listener, so Play's later
 * onInAppMessageResponse call emits the result code, while a non-OK synchronous result emits an
 * error instead. Each method first checks m__m; when m__m redirects that method's index, the call
 * goes to invocationDispatch and the method returns.
 */
package com.dalvivex.sdk.platform.module.pay.google.base


import android.app.Activity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.InAppMessageResult
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException

import rx.subjects.PublishSubject

import Shared.EmptyArgs

class GoogleShowInAppMessage(private val inAppMessageCategoryId: Int) : InAppMessageResponseListener {

    /**
     * A PublishSubject replays nothing, so only subscribers already attached when a code is
     * emitted see it, and after onError it delivers no further events.
     */
    val messageResponse: PublishSubject<Int> = PublishSubject.create()
        get() {
            val director = m__m
            if (director != null && director.isRedirect(0)) {
                return director.invocationDispatch(0, this, EmptyArgs.EMPTY) as PublishSubject<Int>
            }
            return field
        }

    /**
     * 拉取并展示"InApp Message"消息
     * @param activity 承载"InApp Message"的控件
     */
    fun showInAppMessages(activity: Activity, billingClient: BillingClient) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any?>(activity, billingClient))
            return
        }
        val params = InAppMessageParams.newBuilder()
            .addInAppMessageCategoryToShow(inAppMessageCategoryId)
            .build()
        val billingResult = billingClient.showInAppMessages(activity, params, this)
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        LogUtils.d("onInAppMessageResponse responseCode: $responseCode, debugMessage: $debugMessage")
        // Only the synchronous launch result is checked here; on failure the response code and
        // debug message are wrapped in an OSException.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            messageResponse.onError(
                OSException(
                    responseCode,
                    "showInAppMessages failed | $debugMessage"
                )
            )
        }
    }

    override fun onInAppMessageResponse(result: InAppMessageResult) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf<Any?>(result))
            return
        }
        val responseCode = result.responseCode
        LogUtils.d("onInAppMessageResponse responseCode: $responseCode, purchaseToken: ${result.purchaseToken}")
        messageResponse.onNext(responseCode)
    }

    companion object {

        // 热修复的方法重定向入口
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
