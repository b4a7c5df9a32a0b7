/*
 * Callbacks for a web checkout session; the registry calls attachSessionId once, during register,
 * before the session is stored.
 */
package com.dalvivex.sdk.platform.module.pay.webcheckout

import rx.Subscription
import rx.Observable

/**
 * 网页 checkout 会话回调接口。
 */
interface WebCheckoutSession {
    fun attachSessionId(sessionId: String)

    fun recreateOrderForJwtReload(): Observable<JwtReloadResult>

    fun fallbackToGooglePlayBilling(): Subscription

    fun onWebCheckoutPaySuccess(orderNo: String)

    /**
     * The reason defaults to empty but may be null.
     */
    fun onWebCheckoutPayCancel(reason: String? = "")

    fun release()

    val trackingData: WebCheckoutTrackingData
}
