package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import android.net.Uri

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingProgramAvailabilityDetails
import com.android.billingclient.api.BillingProgramAvailabilityListener
import com.android.billingclient.api.BillingProgramReportingDetails
import com.android.billingclient.api.BillingProgramReportingDetailsListener
import com.android.billingclient.api.BillingProgramReportingDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.LaunchExternalLinkParams
import com.android.billingclient.api.LaunchExternalLinkResponseListener
import com.landaRen.support.utils.LogUtils

import rx.Observable

/**
 * Billing Program Manager
 *
 * Provides utility methods for working with billing programs.
 * Returns RxJava Observables.
 */
object BillingProgramManager {
    
    const val TAG = "BillingProgramManager"
    
    // Response codes after which the regular GPB payment is used instead
    @JvmField
    val FALLBACK_TO_GPB_CODES = setOf(
        6,
        -2,
        3,
        5
    )
    
    /**
     * Checks if a specific billing program is available for the user
     *
     * @param client The BillingClient instance
     * @param program The billing program to check
     * @param programName Human-readable name for logging
     * @return Observable that emits true if available, or errors with
     * BillingProgramUnavailableException otherwise
     */
    fun checkAvailability(
        client: BillingClient,
        program: Int,
        programName: String = "BillingProgram($program)"
    ): Observable<Boolean> {
        // The request is made only on subscription, and each new subscription sends its own
        // request. This method never emits false: any result other than OK ends in an error.
        return Observable.create<Boolean> { subscriber ->
            LogUtils.d("$TAG: Checking $programName availability (program=$program)...")
            
            client.isBillingProgramAvailableAsync(
                program,
                object : BillingProgramAvailabilityListener {
                    override fun onBillingProgramAvailabilityResponse(
                        billingResult: BillingResult,
                        details: BillingProgramAvailabilityDetails
                    ) {
                        // The reply is asynchronous. If the subscriber has gone by then, the reply
                        // is dropped and nothing is emitted.
                        if (subscriber.isUnsubscribed) return
                        
                        val responseCode = billingResult.responseCode
                        LogUtils.d("$TAG: $programName availability result: code=$responseCode, message=${billingResult.debugMessage}")
                        
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            subscriber.onNext(true)
                            subscriber.onCompleted()
                        } else {
                            // The real response code is kept, so shouldFallbackToGpb and
                            // isServiceDisconnected can act on an unavailable program too.
                            subscriber.onError(BillingProgramUnavailableException(
                                programName, responseCode
                            ))
                        }
                    }
                }
            )
        }
    }
    
    /**
     * Creates an external transaction token for alternative billing flows
     *
     * @param client The BillingClient instance
     * @param billingProgram The billing program for token request
     * @return Observable that emits the external transaction token
     */
    fun getExternalTransactionToken(
        client: BillingClient,
        billingProgram: Int = 3
    ): Observable<String> {
        // Params are built inside create, so a new request is built on every subscription.
        return Observable.create<String> { subscriber ->
            val params = BillingProgramReportingDetailsParams.newBuilder()
                .setBillingProgram(billingProgram)
                .build()
            
            LogUtils.d("$TAG: Requesting external transaction token (program=$billingProgram)...")
            
            client.createBillingProgramReportingDetailsAsync(
                params,
                object : BillingProgramReportingDetailsListener {
                    override fun onCreateBillingProgramReportingDetailsResponse(
                        billingResult: BillingResult,
                        reportingDetails: BillingProgramReportingDetails?
                    ) {
                        // This callback can fire after unsubscription. Emitting to a finished
                        // subscriber is skipped.
                        if (subscriber.isUnsubscribed) return
                        
                        // Both conditions are required. An OK result with null details goes to the
                        // error branch, and the exception then carries the OK code.
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                            reportingDetails != null) {
                            // Only the token length is logged, so the token value never reaches
                            // the log.
                            val token = reportingDetails.externalTransactionToken
                            LogUtils.d("$TAG: External transaction token obtained (tokenLen=${token.length})")
                            subscriber.onNext(token)
                            subscriber.onCompleted()
                        } else {
                            val code = billingResult.responseCode
                            LogUtils.e("$TAG: Token request failed (program=$billingProgram): $code - ${billingResult.debugMessage}")
                            subscriber.onError(BillingProgramException(
                                "Failed to get token: $code - ${billingResult.debugMessage}",
                                code
                            ))
                        }
                    }
                }
            )
        }
    }
    
    /**
     * Launches external link dialog for alternative billing
     *
     * @param activity The current activity
     * @param client The BillingClient instance
     * @param linkUri The URI to launch
     * @param program The billing program type
     * @return Observable that emits true if user proceeded, error if canceled
     */
    fun launchExternalLink(
        activity: Activity,
        client: BillingClient,
        linkUri: String,
        program: Int = 3
    ): Observable<Boolean> {
        return Observable.create<Boolean> { subscriber ->
            val params = LaunchExternalLinkParams.newBuilder()
                .setBillingProgram(program)
                .setLinkType(1)
                .setLinkUri(Uri.parse(linkUri))
                .setLaunchMode(2)
                .build()
            
            LogUtils.d("$TAG: Launching external link dialog (program=$program)...")
            
            client.launchExternalLink(
                activity,
                params,
                object : LaunchExternalLinkResponseListener {
                    override fun onLaunchExternalLinkResponse(billingResult: BillingResult) {
                        // Same guard as above: a reply that arrives after unsubscription is
                        // ignored.
                        if (subscriber.isUnsubscribed) return
                        
                        when (billingResult.responseCode) {
                            BillingClient.BillingResponseCode.OK -> {
                                LogUtils.d("$TAG: External link dialog completed, user proceeded")
                                subscriber.onNext(true)
                                subscriber.onCompleted()
                            }
                            // A cancel gets its own exception type, separate from
                            // BillingProgramException failures, so callers can tell the user
                            // backing out from a launch error.
                            BillingClient.BillingResponseCode.USER_CANCELED -> {
                                LogUtils.d("$TAG: External link dialog: user canceled")
                                subscriber.onError(ExternalOfferUserCanceledException())
                            }
                            else -> {
                                // Every code other than OK and USER_CANCELED ends here. The code
                                // is kept on the exception for the fallback checks below.
                                LogUtils.d("$TAG: External link launch failed: ${billingResult.responseCode} - ${billingResult.debugMessage}")
                                subscriber.onError(BillingProgramException(
                                    "Launch failed: ${billingResult.responseCode} - ${billingResult.debugMessage}",
                                    billingResult.responseCode
                                ))
                            }
                        }
                    }
                }
            )
        }
    }
    
    /**
     * Checks if an error code indicates we should fall back to GPB
     *
     * @param exception The billing program exception
     * @return true if we should fall back to regular GPB payment
     */
    fun shouldFallbackToGpb(exception: BillingProgramException): Boolean {
        // Only the response code counts, so any BillingProgramException subclass with a listed
        // code triggers fallback. A code of OK is not in the set, so an OK-coded failure does not
        // fall back.
        return exception.responseCode in FALLBACK_TO_GPB_CODES
    }
    
    /**
     * Checks if an error indicates billing service is disconnected
     *
     * @param exception The billing program exception
     * @return true if the billing service is disconnected
     */
    fun isServiceDisconnected(exception: BillingProgramException): Boolean {
        // A disconnected service is checked separately from the fallback set. The caller can then
        // reconnect instead of switching payment path.
        return exception.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
    }
}
