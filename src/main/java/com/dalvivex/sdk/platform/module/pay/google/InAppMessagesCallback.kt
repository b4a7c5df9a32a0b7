/*
 * Adapts GoogleShowInAppMessage to a (BillingClient) -> Unit callback. When it is invoked with a
 * client, it shows in-app messages on the captured Activity. If a RuntimeDirector in m__m reports
 * a redirect for index 0, that director takes the call instead.
 */
package com.dalvivex.sdk.platform.module.pay.google

import android.app.Activity

import com.android.billingclient.api.BillingClient
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleShowInAppMessage

class InAppMessagesCallback(private val inAppMessages: GoogleShowInAppMessage, private val activity: Activity) :
    (BillingClient) -> Unit {

    override fun invoke(client: BillingClient) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>(client))
            return
        }
        inAppMessages.showInAppMessages(activity, client)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
