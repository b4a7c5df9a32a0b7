package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import android.net.Uri
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.DeveloperBillingOptionParams
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowOutcome
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowState
import com.dalvivex.sdk.platform.module.pay.google.core.util.PaymentFlowConfig
import com.dalvivex.sdk.platform.module.pay.google.core.util.SubmitTokenHelper
import com.dalvivex.sdk.platform.module.pay.google.core.util.TopUpCenterUrlBuilder
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.ExternalPaymentsEvent
import rx.android.schedulers.AndroidSchedulers
import java.util.HashMap
import rx.Observable

/**
 * Executes the **External Payments** payment flow:
 *
 * 1. Ensures the ready [BillingClient] has EXTERNAL_PAYMENTS
 * 2. [BillingProgramManager.checkAvailability] (EXTERNAL_PAYMENTS)
 * 3. [BillingProgramManager.getExternalTransactionToken] and a GPB pre-order
 * 4. Google choice UI, then either the Google Play path or
 *    [SubmitTokenHelper.submit] and [TopUpCenterUrlBuilder] for the WebView URL
 *
 * The caller only needs to handle [PayFlowOutcome] results.
 *
 * @property host the [GooglePayClient] that provides config and delegates services.
 */
class ExternalPaymentsFlow(private val host: GooglePayClient) {

    companion object {
        const val TAG = "ExternalPaymentsFlow"

        /**
         * Checks whether the given exception is a service disconnect error.
         */
        fun isServiceDisconnected(exception: ExternalPaymentsException): Boolean {
            // This delegates to BillingProgramManager, so this flow and BillingProgramManager
            // classify exceptions the same way.
            return BillingProgramManager.isServiceDisconnected(exception)
        }

        /**
         * Checks whether the given exception should cause a fallback
         * to GooglePlayBilling mode.
         */
        fun shouldFallbackToGpb(exception: ExternalPaymentsException): Boolean {
            // Callers use this to decide between retrying in GooglePlayBilling mode and surfacing
            // the error.
            return BillingProgramManager.shouldFallbackToGpb(exception)
        }
    }

    /**
     * Executes the full flow.
     *
     * @param activity the current activity
     * @param payModel the pay request model from the API layer
     * @param payAgent the [GoogleIABAgent] instance
     * @param state    mutable payment state holding product details and order
     * @return an [Observable] with the flow outcome
     */
    fun execute(
        activity: Activity,
        payModel: PayModel,
        payAgent: GoogleIABAgent,
        state: PayFlowState
    ): Observable<PayFlowOutcome> {
        // Base exts for all tracking calls in this flow
        val baseExts = hashMapOf<String, Any>(
            "goods_id" to (host.productId ?: ""),
            "currency" to (host.currency ?: ""),
            "amount" to host.amount.toString(),
            "billing_option" to PayPlat.GoogleExternalPayments.displayName,
            "store_country" to (state.storeCountry ?: "")
        )

        ComboLog.d("$TAG: === EXTERNAL PAYMENTS FLOW START === goods_id=${host.productId}, storeCountry=${state.storeCountry}")

        // Step 1: Ensure the currently-ready BillingClient has EXTERNAL_PAYMENTS.
        return ensureExternalPaymentsEnabled(payAgent)
            // Step 2: Check availability
            .concatMap { client ->
                checkAvailability(client).map { _ -> client }
            }
            // Step 3: Query SKU details and get external transaction token
            .concatMap { client ->
                resolveSkuDetails(state).concatMap { skuDetails ->
                    getExternalTransactionToken(client).concatMap { externalTransactionToken ->
                        // Pre-create GPB order before showing choice UI
                        createGpbPreOrder(payModel).map { order ->
                            LaunchBundle(skuDetails, order, externalTransactionToken)
                        }
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            // Step 4: Launch and branch on choice
            .concatMap { bundle ->
                launchAndBranch(activity, payAgent, state, bundle, baseExts)
            }
            .onErrorResumeNext { error -> wrapError(error) }
    }

    /**
     * Creates a GooglePlayBilling pre-order before showing the choice UI.
     * The order is created with billing option 2.
     */
    private fun createGpbPreOrder(model: PayModel): Observable<GoogleOrder> {
        // The pre-order is created on every run before the choice UI is shown. This happens even
        // when the user later picks developer billing and the order goes unused.
        host.reportClient.reportStarting("CreateOrder", "Creating GPB pre-order for External Payments before Google choice UI")
        val gpbParams = host.getOrderParamsForGpbPreOrder(model)
        // Billing option 2 is used for the pre-order, as the method's own doc states.
        return host.createOrder(
            model, gpbParams, 2
        ).map { result ->
            result.googleOrder
        }
    }

    /**
     * Ensures the [GoogleIABAgent] currently-ready [BillingClient] supports
     * EXTERNAL_PAYMENTS. If the current client doesn't have it, triggers
     * a rebuild and returns the new ready [BillingClient].
     *
     * Uses [GoogleIABAgent.ensureConnected] to get a connected client.
     */
    private fun ensureExternalPaymentsEnabled(
        agent: GoogleIABAgent
    ): Observable<BillingClient> {
        host.reportClient.reportStarting("EnsureExternalPaymentsEnabled", "Ensuring BillingClient has EXTERNAL_PAYMENTS")
        return agent.ensureConnected()
            .concatMap { readyClient ->
                if (agent.readyProgram == GoogleIABAgent.BillingProgram.EXTERNAL_PAYMENTS) {
                    // Current client already has EXTERNAL_PAYMENTS
                    ComboLog.d("$TAG: BillingClient already has EXTERNAL_PAYMENTS")
                    host.reportClient.reportSuccess("EnsureExternalPaymentsEnabled", "BillingClient already has EXTERNAL_PAYMENTS")
                    Observable.just(readyClient)
                } else {
                    // Current client doesn't have EXTERNAL_PAYMENTS — rebuild
                    ComboLog.d(
                        "$TAG: rebuilding BillingClient for EXTERNAL_PAYMENTS " +
                            "(ready=${agent.readyProgram})"
                    )
                    host.reportClient.reportStarting("BillingClientRebuild", "Rebuilding BillingClient for EXTERNAL_PAYMENTS")
                    // The rebuild callback is bridged into Rx here. If the subscriber has already
                    // unsubscribed, the callback emits nothing and does not complete.
                    Observable.create<BillingClient> { subscriber ->
                        agent.rebuildForExternalPayments { rebuiltClient ->
                            if (!subscriber.isUnsubscribed) {
                                // A client that is not ready after the rebuild is reported as a
                                // failure but still emitted. The availability check then runs
                                // against that client.
                                if (rebuiltClient.isReady) {
                                    host.reportClient.reportSuccess("BillingClientRebuild", "BillingClient rebuilt with EXTERNAL_PAYMENTS")
                                } else {
                                    host.reportClient.reportFailure(
                                        "BillingClientRebuild",
                                        BillingProgramException("BillingClient rebuild callback received non-ready client (state=${rebuiltClient.connectionState})"),
                                        "BillingClient rebuild for EXTERNAL_PAYMENTS did not reach ready state: "
                                    )
                                }
                                subscriber.onNext(rebuiltClient)
                                subscriber.onCompleted()
                            }
                        }
                    }
                }
            }
    }

    /**
     * The Boolean this emits is replaced by the client in execute. Downstream steps depend only on
     * whether this step emits or errors.
     */
    private fun checkAvailability(client: BillingClient): Observable<Boolean> {
        host.reportClient.reportStarting("ExternalPaymentsCheckAvailability", "Checking external payments availability")

        // 4 = EXTERNAL_PAYMENTS billing program
        return BillingProgramManager.checkAvailability(
            client, 4, "External Payments"
        )
            .doOnNext {
                ComboLog.d("$TAG: External Payments IS available")
                host.reportClient.reportSuccess("ExternalPaymentsCheckAvailability", "External payments is available")
            }
            .doOnError { e ->
                ComboLog.d("$TAG: availability check failed: ${e.message}")
                host.reportClient.reportFailure("ExternalPaymentsCheckAvailability", e, "isBillingProgramAvailableAsync failed: ")
            }
    }

    private fun getExternalTransactionToken(client: BillingClient): Observable<String> {
        host.reportClient.reportStarting("ExternalPaymentsGetToken", "Requesting external transaction token")

        // Program 4 matches the one used in checkAvailability and in the launch options. All three
        // must refer to the same billing program.
        return BillingProgramManager.getExternalTransactionToken(
            client, 4
        )
            .doOnNext { token ->
                ComboLog.d("$TAG: external transaction token obtained (len=${token.length})")
                host.reportClient.reportSuccess("ExternalPaymentsGetToken", "External transaction token obtained")
            }
            .doOnError { e ->
                host.reportClient.reportFailure("ExternalPaymentsGetToken", e, "createBillingProgramReportingDetailsAsync failed: ")
            }
    }

    /**
     * This method runs after execute switches to the main thread, so the choice UI is launched
     * from the main thread.
     */
    private fun launchAndBranch(
        activity: Activity,
        agent: GoogleIABAgent,
        state: PayFlowState,
        bundle: LaunchBundle,
        baseExts: HashMap<String, Any>
    ): Observable<PayFlowOutcome> {
        // ━━━━━━━━━━━━━━━━━━━━ Tracking: store currency from Google payment UI
        baseExts["store_currency"] = bundle.skuDetails.priceCurrencyCode
        // store_currency is written into the shared baseExts before stage 1. Every later stage
        // built from this map therefore carries it too.
        trackStage(ExternalPaymentsEvent.STAGE_LAUNCH_BILLING, baseExts)
        // Build launch options for External Payments mode
        val launchOptions = DeveloperBillingOptionParams.newBuilder()
            .setBillingProgram(4)
            .setLinkUri(Uri.parse(TopUpCenterUrlBuilder.buildDisplayUrl()))
            .setLaunchMode(2)
            .build()

        // Launch with both SKU and launch options.
        return agent.launchGoogleIABWithDeveloperOptionObservable(activity, bundle.skuDetails, launchOptions)
            .concatMap { launchResult ->
                when (launchResult) {
                    // Google Play chosen → finish the pre-created order.
                    is GoogleIABAgent.DeveloperBillingResult.GooglePlay ->
                        handleGooglePlayChoice(agent, launchResult, state, bundle.gpbOrder)

                    // Developer Billing chosen (External Payments)
                    is GoogleIABAgent.DeveloperBillingResult.DeveloperBilling ->
                        handleDeveloperBillingChoice(
                            activity, launchResult, state, bundle.externalTransactionToken, baseExts
                        )
                }
            }
    }

    private fun handleGooglePlayChoice(
        agent: GoogleIABAgent,
        result: GoogleIABAgent.DeveloperBillingResult.GooglePlay,
        state: PayFlowState,
        gpbOrder: GoogleOrder
    ): Observable<PayFlowOutcome> {
        ComboLog.d("$TAG: choice = Google Play, purchases=${result.purchases.size}")
        // The pre-order is stored in state before finishing, because finishExistingGoogleOrder is
        // given state.googleOrder rather than the parameter directly.
        state.googleOrder = gpbOrder
        // A fresh GooglePlayBillingFlow is built on the same host. It therefore shares this flow's
        // config and report client.
        return GooglePlayBillingFlow(host)
            .finishExistingGoogleOrder(
                agent, result.purchases, state.googleOrder
            )
            .map { orderNo -> PayFlowOutcome.GooglePlayBillingFinished(orderNo) }
    }

    private fun handleDeveloperBillingChoice(
        activity: Activity,
        result: GoogleIABAgent.DeveloperBillingResult.DeveloperBilling,
        state: PayFlowState,
        externalTransactionToken: String,
        baseExts: HashMap<String, Any>
    ): Observable<PayFlowOutcome> {
        ComboLog.d("$TAG: choice = developer billing, linkUri=${result.details.linkUri}")
        trackStage(ExternalPaymentsEvent.STAGE_CHOSE_DEVELOPER_BILLING, baseExts)

        // ━━━━━━━━━━━━━━━━━━━━ External Payments path ━━━━━━━━━━━━━━━━━━━━
        val product = state.skuDetails
        // The currency comes from state.skuDetails, not the bundle's details. It falls back to an
        // empty string when no details are stored.
        val storeCurrency = product?.priceCurrencyCode ?: ""
        // The display flags default to false, and displayMode to null, when listAppPayPlatReply is
        // absent.
        val showOrderList = state.listAppPayPlatReply?.showOrderList ?: false
        val showNotice = state.listAppPayPlatReply?.showNotice ?: false
        val displayMode = state.listAppPayPlatReply?.displayMode

        // The configured timeout in seconds is passed to the submit call. The timeout therefore
        // applies to the token submission only, not to the whole flow.
        val submitTimeoutSec = PaymentFlowConfig.timeoutSeconds
        // The loading toast opened here is closed on the main thread. It closes on either a submit
        // result or a submit error.
        ReplaceableUIManager.showToastWithLoading(activity, OSTools.getString("loading"))

        trackStage(ExternalPaymentsEvent.STAGE_SUBMIT_TOKEN_REQUEST, baseExts)
        return SubmitTokenHelper.submit(
            host.reportClient,
            "ExternalPaymentsSubmitToken",
            externalTransactionToken,
            PayPlat.GoogleExternalPayments.displayName,
            host.productId,
            storeCurrency,
            state.storeCountry,
            submitTimeoutSec.toLong()
        )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { ReplaceableUIManager.closeToastWithLoading() }
            .doOnError { ReplaceableUIManager.closeToastWithLoading() }
            .map<PayFlowOutcome> { intentionId ->
                val stageExts = HashMap(baseExts)
                // stageExts is a copy, so intention_id stays out of baseExts. Stage 5 on the error
                // path is tracked without it.
                stageExts["intention_id"] = intentionId
                trackStage(ExternalPaymentsEvent.STAGE_SUBMIT_TOKEN_SUCCESS, stageExts)
                val topUpUrl = TopUpCenterUrlBuilder.buildUrl(
                    externalTransactionToken,
                    intentionId,
                    host.productId,
                    storeCurrency,
                    PayPlat.GoogleExternalPayments.displayName,
                    showOrderList,
                    showNotice,
                    "google_external_payments"
                )
                // Only the URL length is logged here, never the URL itself.
                ComboLog.d("$TAG: Top-Up Center URL built (len=${topUpUrl.length}), intention_id=$intentionId")

                // displayMode may be null. The caller decides how to show the Top-Up Center when
                // it is null.
                PayFlowOutcome.ReadyToLaunchExternalPayments(topUpUrl, displayMode)
            }
            .doOnError { error ->
                if (error is SubmitTokenException) {
                    // Stage 5 is tracked only for SubmitTokenException. Other errors from this
                    // path pass through without a stage event.
                    trackStage(ExternalPaymentsEvent.STAGE_SUBMIT_TOKEN_FAILED, baseExts)
                }
            }
    }

    private fun resolveSkuDetails(state: PayFlowState): Observable<ProductDetailCompat> {
        // Only the first product-details emission is used. If the source completes without
        // emitting, no LaunchBundle is built and the flow completes with no outcome.
        return state.skuDetailsObservable.take(1)
    }

    private fun wrapError(e: Throwable): Observable<PayFlowOutcome> {
        ComboLog.d("$TAG: error: ${e.javaClass.simpleName}: ${e.message}")
        // Only BillingProgramException is rewrapped. This keeps its responseCode, so
        // shouldFallbackToGpb and isServiceDisconnected can inspect it. A null message becomes
        // "Unknown error". All other errors pass through unchanged.
        return when (e) {
            is SubmitTokenException -> Observable.error(e)
            is ExternalPaymentsException -> Observable.error(e)
            is BillingProgramException -> Observable.error(
                ExternalPaymentsException(e.message ?: "Unknown error", e.responseCode)
            )
            else -> Observable.error(e)
        }
    }

    /**
     * Tracks an External Payments stage with a **copy** of [baseExts],
     * so later changes to the shared map don't affect what was tracked.
     */
    private fun trackStage(stage: Int, baseExts: HashMap<String, Any>) {
        // The map is copied at call time. Later writes such as store_currency then cannot change
        // stages that were already tracked.
        MDKOSTracker.trackExternalPayments(ExternalPaymentsEvent.TYPE_GOOGLE_PAY, stage, HashMap(baseExts))
    }

    // ── Holder for the values needed to launch the choice UI ───────────

    data class LaunchBundle(
        val skuDetails: ProductDetailCompat,
        val gpbOrder: GoogleOrder,
        val externalTransactionToken: String
    )
}
