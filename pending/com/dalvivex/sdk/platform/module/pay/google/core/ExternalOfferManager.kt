package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import android.net.Uri

import com.android.billingclient.api.K_2
import com.android.billingclient.api.L_2
import com.android.billingclient.api.h_2
import com.android.billingclient.api.o_2
import com.android.billingclient.api.p_2
import com.android.billingclient.api.q_2
import com.android.billingclient.api.r_2
import com.android.billingclient.api.s_2
import com.android.billingclient.api.t_2
import com.landaRen.support.utils.LogUtils

import rx.c_2

/**
 * External Offer Manager.
 * 
 * Handles the two-step flow for launching external payment links:
 * 1. Request the external transaction token.
 * 2. Present the external offer dialog.
 */
object ExternalOfferManager {

    const val TAG = "ExternalOfferManager"

    /**
     * Check if external offers are available for the current user.
     * 
     * @param client the initialized BillingClient
     * @return Observable that emits true if available, or an error otherwise
     */
    fun checkAvailability(client: h_2): c_2<Boolean> {
        return c_2.L0 { subscriber ->
            LogUtils.d("$TAG: Checking external offer availability...")
            client.j(3, object : p_2 {
                override fun onBillingProgramAvailabilityResponse(billingResult: t_2, details: o_2) {
                    // The result may arrive after unsubscription; in that case it is dropped
                    // without emitting.
                    if (subscriber.isUnsubscribed) return
                    
                    val code = billingResult.c()
                    LogUtils.d("$TAG: Availability check result: code=$code")
                    // Only code 0 counts as available; the stream then emits a single true and
                    // completes.
                    if (code == 0) {
                        subscriber.onNext(true)
                        subscriber.onCompleted()
                    } else {
                        // Any non-zero code counts as unavailable, and the code is kept on the
                        // exception, so the -9999 default is never used here.
                        subscriber.onError(ExternalOfferUnavailableException(code))
                    }
                }
            })
        }
    }

    /**
     * Request an external transaction token from Google Play.
     * 
     * @param client the initialized BillingClient
     * @return Observable that emits the transaction token string
     */
    fun getExternalTransactionToken(client: h_2): c_2<String> {
        return c_2.L0 { subscriber ->
            val reportingParams = s_2.b()
                .c(3)
                .b()

            LogUtils.d("$TAG: Requesting external transaction token...")
            client.d(reportingParams, object : r_2 {
                override fun onCreateBillingProgramReportingDetailsResponse(billingResult: t_2, details: q_2?) {
                    // A late response after unsubscription is ignored.
                    if (subscriber.isUnsubscribed) return
                    
                    // A zero code with null details still falls to the error branch, so the
                    // reported failure can carry code 0.
                    if (billingResult.c() == 0 && details != null) {
                        val token = details.b()
                        LogUtils.d("$TAG: External transaction token obtained")
                        subscriber.onNext(token)
                        subscriber.onCompleted()
                    } else {
                        val code = billingResult.c()
                        val message = billingResult.a()
                        LogUtils.e("$TAG: Token request failed: $code - $message")
                        subscriber.onError(ExternalOfferException(
                            "Failed to get token: $code - $message",
                            code
                        ))
                    }
                }
            })
        }
    }

    /**
     * Launch the external offer link dialog.
     * 
     * @param activity the Activity required to launch the dialog
     * @param client the initialized BillingClient
     * @param linkUri the external payment URI
     * @return Observable that emits true if the user proceeded, or an error otherwise
     */
    fun launchExternalLink(
        activity: Activity,
        client: h_2,
        linkUri: String
    ): c_2<Boolean> {
        return c_2.L0 { subscriber ->
            // Step 1: Build the action info with both link URI and program
            val actionInfo = K_2.e()
                .b(3)
                .d(1)
                .e(Uri.parse(linkUri))
                .c(2)
                .a()

            // Step 2: Present the external link dialog
            LogUtils.d("$TAG: Launching external link dialog...")
            client.o(activity, actionInfo, object : L_2 {
                override fun onLaunchExternalLinkResponse(billingResult: t_2) {
                    // The dialog can return after the subscriber has gone away; emitting nothing
                    // then avoids delivering to a subscriber that is no longer listening.
                    if (subscriber.isUnsubscribed) return
                    
                    val code = billingResult.c()
                    // Code 0 is the only path that emits a value; every other code ends the stream
                    // with an error.
                    if (code == 0) {
                        // User clicked "Continue" or chose external payment
                        LogUtils.d("$TAG: External link dialog completed, user proceeded")
                        subscriber.onNext(true)
                        subscriber.onCompleted()
                    } else if (code == 1) {
                        // User clicked "Cancel"
                        LogUtils.d("$TAG: External link dialog: user canceled")
                        // Cancellation gets its own exception type so callers can tell a user's
                        // choice apart from a launch failure, which carries its code and message
                        // instead.
                        subscriber.onError(ExternalOfferUserCanceledException())
                    } else {
                        val message = billingResult.a()
                        LogUtils.w("$TAG: External link launch failed: $code - $message")
                        subscriber.onError(ExternalOfferException("Launch failed: $code - $message", code))
                    }
                }
            })
        }
    }
}
