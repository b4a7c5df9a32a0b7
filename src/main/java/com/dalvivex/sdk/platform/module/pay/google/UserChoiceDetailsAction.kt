/*
 * Receives the alternative billing details the user chose and emits them once to an Rx subscriber
 * as an AlternativeBilling result, then completes the stream.
 */
package com.dalvivex.sdk.platform.module.pay.google

import com.android.billingclient.api.UserChoiceDetails
import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import rx.Subscriber

import kotlin.jvm.internal.Lambda

/**
 * 用户选择备选计费方式时的回调，转发给 subscriber。
 */
class UserChoiceDetailsAction(
    private val subscriber: Subscriber<in GoogleIABAgent.UserChoiceBillingResult>
) : Lambda<Unit>(1), Function1<UserChoiceDetails, Unit> {
    override fun invoke(details: UserChoiceDetails) {
        val m__m = UserChoiceDetailsAction.m__m
        // A redirect at index 0 hands the details to the director and skips both the log and the
        // emission.
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, arrayOf<Any>(details))
            return
        }
        // Only the length of the external transaction token is logged, not the token itself.
        LogUtils.d("[UserChoiceBilling] Alternative billing callback received tokenLen=${details.externalTransactionToken.length}, products=${details.products.size}")
        // An unsubscribed subscriber is skipped, so a late callback is dropped rather than
        // delivered.
        if (!subscriber.isUnsubscribed) {
            subscriber.onNext(GoogleIABAgent.UserChoiceBillingResult.AlternativeBilling(details))
            subscriber.onCompleted()
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
