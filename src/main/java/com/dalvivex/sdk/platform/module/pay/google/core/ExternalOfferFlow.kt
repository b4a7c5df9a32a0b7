/*
 * Runs the external-offer purchase as one RxJava chain. It makes sure the shared billing client is
 * connected and built for the external-offer program, checks availability, gets a transaction
 * token, shows Google's disclosure dialog on the main thread, and submits the token to get an
 * intention id. The token and intention id then become a Top-Up Center URL wrapped in a
 * PayFlowOutcome. Nothing runs until the Observable returned by execute is subscribed, and values
 * pass between steps as pairs in the chain rather than as fields. The caller then hands the
 * produced URL to launchInBrowser, which tries to turn it into a cross-login URL before opening
 * the system browser.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import android.content.Intent
import android.net.Uri

import com.android.billingclient.api.BillingClient
import com.torvinor.framework.utils.ComboLog
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowOutcome
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowState
import com.dalvivex.sdk.platform.module.pay.google.core.util.PaymentFlowConfig
import com.dalvivex.sdk.platform.module.pay.google.core.util.SubmitTokenHelper
import com.dalvivex.sdk.platform.module.pay.google.core.util.TopUpCenterUrlBuilder
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.ExternalOfferEvent

import java.util.HashMap

import rx.android.schedulers.AndroidSchedulers

import rx.Observable

/**
 * External Offer payment flow (Top-Up Center)。
 *
 * 执行流程:
 * 1. ensureConnected + ensureExternalOfferEnabled
 * 2. checkAvailability
 * 3. 创建 transaction token
 * 4. showExternalOfferInformationDialog（Google 弹窗，用户确认）
 * 5. 提交 transaction
 * 6. 构建 Top-Up Center URL
 * 7. Cross-Login 打开外部浏览器（launchInBrowser）
 *
 * 埋点:
 * - Step 2 失败 → trackExternalOffer(1, 1)
 * - Step 3 失败 → trackExternalOffer(1, 2)
 * - Step 4 开始 → trackExternalOffer(1, 4)；用户取消 → (1, 5)；其他失败 → (1, 3)
 * - Step 5 成功 → trackExternalOffer(1, 6)，附带 intention_id
 *
 * @see GoogleIABAgent
 */
class ExternalOfferFlow(
    @JvmField val host: GooglePayClient
) {

    /**
     * These static helpers let code that receives an ExternalOfferException from execute classify
     * it without calling BillingProgramManager itself.
     */
    companion object {
        const val TAG = "ExternalOfferFlow"

        /**
         * Answers whether the caller should drop back to regular Google Play Billing. The decision
         * is made entirely by BillingProgramManager.
         */
        fun shouldFallbackToGpb(exception: ExternalOfferException): Boolean {
            return BillingProgramManager.shouldFallbackToGpb(exception)
        }

        /**
         * Lets callers tell a lost billing-service connection apart from other external-offer
         * failures, again by delegating to BillingProgramManager.
         */
        fun isServiceDisconnected(exception: ExternalOfferException): Boolean {
            return BillingProgramManager.isServiceDisconnected(exception)
        }
    }

    /**
     * 确保 BillingClient 已使用 EXTERNAL_OFFER Billing Program。
     *
     * @return Observable 发出 BillingClient，供后续 API 直接使用
     */
    private fun ensureExternalOfferEnabled(): Observable<BillingClient> {
        // The agent is a shared singleton. Its readyProgram is what decides below whether the
        // connected client can be reused or must be rebuilt.
        val gpb = GoogleIABAgent.INSTANCE
        host.reportClient.reportStarting("EnsureExternalOfferEnabled", "Ensuring BillingClient has EXTERNAL_OFFER")
        ComboLog.d("$TAG: Step 1: ensureExternalOfferEnabled → targetProgram=${gpb.targetProgram}, readyProgram=${gpb.readyProgram}")
        // concatMap makes the readyProgram check run only after ensureConnected has emitted a
        // client. If readyProgram is EXTERNAL_OFFER, that same client passes straight through; any
        // other value leads to a rebuild, and the rebuilt client is emitted in its place.
        return gpb
            .ensureConnected()
            .concatMap enable@{ client ->
                if (gpb.readyProgram == GoogleIABAgent.BillingProgram.EXTERNAL_OFFER) {
                    ComboLog.d("$TAG: Step 1 OK: BillingClient already has EXTERNAL_OFFER, no rebuild needed")
                    host.reportClient.reportSuccess("EnsureExternalOfferEnabled", "BillingClient already has EXTERNAL_OFFER")
                    return@enable Observable.just(client)
                }

                ComboLog.d("$TAG: Step 1: BillingClient needs rebuild → targetProgram=${gpb.targetProgram}, readyProgram=${gpb.readyProgram}")
                ComboLog.d("$TAG: BillingClient not built with EXTERNAL_OFFER, rebuilding...")
                host.reportClient.reportStarting("EnsureExternalOfferEnabled", "BillingClient needs rebuild for EXTERNAL_OFFER, target=${gpb.targetProgram}, ready=${gpb.readyProgram}")
                // From here the original connected client is dropped, and later steps receive
                // whatever client the rebuild callback delivers.
                rebuildBillingClient(gpb)
            }
    }

    /**
     * 在系统浏览器中打开 URL
     *
     * @param activity 当前Activity
     * @param url 要打开的 URL
     * @param failEventName 失败上报的事件名
     */
    private fun openInExternalBrowser(
        activity: Activity,
        url: String,
        failEventName: String,
        onLaunched: () -> Unit,
        onFailed: (Throwable) -> Unit
    ) {
        // onLaunched runs only after startActivity returns. Any Throwable in this block, such as
        // no app handling ACTION_VIEW for the URL, is reported under failEventName and passed to
        // onFailed.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            activity.startActivity(intent)
            onLaunched()
        } catch (e: Throwable) {
            ComboLog.e("$TAG: failed to open browser: ${e.message}")
            host.reportClient.reportFailure(failEventName, e, "Failed to open external browser: ")
            onFailed(e)
        }
    }

    /**
     * 重建 BillingClient 以支持 EXTERNAL_OFFER Billing Program
     *
     * @see GoogleIABAgent.rebuildForExternalOffer
     */
    private fun rebuildBillingClient(gpb: GoogleIABAgent): Observable<BillingClient> {
        ComboLog.d("$TAG: BillingClient REBUILD START → target=EXTERNAL_OFFER")
        host.reportClient.reportStarting("BillingClientRebuild", "Rebuilding BillingClient for EXTERNAL_OFFER")
        // Wraps the callback-based rebuild in an Observable that emits once and completes. A
        // client that is not ready is reported as a failure but is still emitted, so the chain
        // continues and later billing calls receive that non-ready client.
        return Observable.create<BillingClient> { subscriber ->
            gpb.rebuildForExternalOffer { newClient ->
                if (!subscriber.isUnsubscribed) {
                    ComboLog.d("$TAG: BillingClient REBUILD CALLBACK → EXTERNAL_OFFER state=${newClient.connectionState}, isReady=${newClient.isReady}")
                    if (newClient.isReady) {
                        host.reportClient.reportSuccess("BillingClientRebuild", "BillingClient rebuilt with EXTERNAL_OFFER")
                    } else {
                        host.reportClient.reportFailure(
                            "BillingClientRebuild",
                            BillingProgramException(
                                message = "BillingClient rebuild callback received non-ready client (state=${newClient.connectionState})"
                            ),
                            "BillingClient rebuild for EXTERNAL_OFFER did not reach ready state: "
                        )
                    }
                    subscriber.onNext(newClient)
                    subscriber.onCompleted()
                }
            }
        }
    }

    /**
     * 提交 External Offer transaction token
     *
     * @see SubmitTokenHelper
     */
    private fun submitExternalTransactionToken(
        externalTransactionToken: String,
        state: PayFlowState,
        timeoutSeconds: Long
    ): Observable<String> {
        // When skuDetails is null the store currency is sent as an empty string. goodsId is passed
        // through as-is, even if null. The emitted String is the intention id used by execute.
        return SubmitTokenHelper.submit(
            reportClient = host.reportClient,
            scene = "ExternalOfferSubmitToken",
            token = externalTransactionToken,
            billingOption = PayPlat.GoogleExternalOffers.displayName,
            goodsId = host.productId,
            storeCurrency = state.skuDetails?.priceCurrencyCode ?: "",
            storeCountry = state.storeCountry,
            timeoutSeconds = timeoutSeconds
        )
    }

    /**
     * 执行完整的 External Offer 支付流程
     *
     * @param activity Current activity
     * @param state    PayFlowState (carries skuDetails, storeCountry, listAppPayPlatReply)
     * @return Observable of PayFlowOutcome
     */
    fun execute(
        activity: Activity,
        state: PayFlowState
    ): Observable<PayFlowOutcome> {
        // analysisParams is built once per execute call. Each tracking call below receives its own
        // HashMap copy, so keys added for one event never leak into the others. Example: if amount
        // is 4.99, it is stored as the string "4.99".
        val priceCurrency = host.currency ?: ""
        val analysisParams = hashMapOf<String, Any>(
            "goods_id" to (host.productId ?: ""),
            "currency" to priceCurrency,
            "amount" to host.amount.toString(),
            "billing_option" to PayPlat.GoogleExternalOffers.displayName,
            "store_country" to (state.storeCountry ?: "")
        )

        ComboLog.d("$TAG: === EXTERNAL OFFER FLOW START === goods_id=${host.productId}, storeCountry=${state.storeCountry}")

        // A failure in any step skips every later step and goes straight to the error mapping at
        // the end of the chain. The doOnError blocks only report and track; they do not stop the
        // error from travelling on.
        return ensureExternalOfferEnabled()
            .flatMap { client ->
                ComboLog.d("$TAG: Step 2: isExternalOfferAvailableAsync → checking availability...")
                host.reportClient.reportStarting("ExternalOfferCheckAvailability", "Checking external offer availability")
                // The availability result itself is discarded by the map below. Only success or
                // error matters here, and the same client is passed on.
                BillingProgramManager.checkAvailability(client, 3, "External Offers")
                    .doOnNext {
                        ComboLog.d("$TAG: Step 2 OK: External offer IS available")
                        host.reportClient.reportSuccess("ExternalOfferCheckAvailability", "External offer is available")
                    }
                    .doOnError { e ->
                        ComboLog.w("$TAG: Step 2 FAILED: availability check error: ${e.message}")
                        host.reportClient.reportFailure("ExternalOfferCheckAvailability", e, "isBillingProgramAvailableAsync failed: ")
                        MDKOSTracker.trackExternalOffer(ExternalOfferEvent.TYPE_GOOGLE_PAY, ExternalOfferEvent.STAGE_AVAILABILITY_FAILED, HashMap(analysisParams))
                    }
                    .map { client }
            }
            .flatMap { client ->
                // Node 3: Create transaction token
                ComboLog.d("$TAG: Step 3: createExternalOfferReportingToken → requesting token...")
                host.reportClient.reportStarting("ExternalOfferGetToken", "Requesting external transaction token")
                // The client is paired with the token so that both reach the disclosure step; the
                // client is needed to launch the dialog and the token to build the final URL.
                BillingProgramManager.getExternalTransactionToken(client)
                    .doOnNext {
                        ComboLog.d("$TAG: Step 3 OK: got external transaction token (len=${it.length})")
                        host.reportClient.reportSuccess("ExternalOfferGetToken", "External transaction token obtained")
                    }
                    .doOnError { e ->
                        ComboLog.w("$TAG: Step 3 FAILED: token error: ${e.message}")
                        host.reportClient.reportFailure("ExternalOfferGetToken", e, "createExternalOfferReportingToken failed: ")
                        MDKOSTracker.trackExternalOffer(ExternalOfferEvent.TYPE_GOOGLE_PAY, ExternalOfferEvent.STAGE_GET_TOKEN, HashMap(analysisParams))
                    }
                    .map { token -> client to token }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { (client, externalTransactionToken) ->
                // Node 4: show Google's external offer disclosure dialog.
                ComboLog.d("$TAG: Step 4: showExternalOfferInformationDialog → launching Google disclosure...")
                // The chain switched to the main thread just above, so the disclosure step, which
                // is given the activity, runs on the main thread.
                host.reportClient.reportStarting("ExternalOfferLaunchDisclosure", "Launching Google disclosure dialog")
                // The shown event is tracked before launchExternalLink is called, so it is
                // recorded even when the dialog later fails or is cancelled.
                MDKOSTracker.trackExternalOffer(ExternalOfferEvent.TYPE_GOOGLE_PAY, ExternalOfferEvent.STAGE_DISCLOSURE_SHOWN, HashMap(analysisParams))
                // Only a display URL is available here. The real Top-Up Center URL needs the
                // intention id, which exists only after the token is submitted in the next step.
                val displayUrl = TopUpCenterUrlBuilder.buildDisplayUrl()
                ComboLog.d("$TAG: Step 4: displayUrl=$displayUrl")
                BillingProgramManager.launchExternalLink(activity, client, displayUrl)
                    .doOnNext {
                        ComboLog.d("$TAG: Step 4 OK: user clicked CONTINUE on disclosure dialog")
                        host.reportClient.reportSuccess("ExternalOfferLaunchDisclosure", "User accepted disclosure dialog")
                    }
                    .doOnError { e ->
                        ComboLog.w("$TAG: Step 4 FAILED: disclosure error: ${e.javaClass.simpleName}: ${e.message}")
                        host.reportClient.reportFailure("ExternalOfferLaunchDisclosure", e, "showExternalOfferInformationDialog failed: ")
                        // A user cancel is still reported as a failure to reportClient. It is set
                        // apart only in tracking, and at the end of the chain it is re-emitted
                        // unchanged, so callers can recognise it by its type.
                        if (e is ExternalOfferUserCanceledException) {
                            ComboLog.w("$TAG: Step 4: user clicked CANCEL")
                            MDKOSTracker.trackExternalOffer(ExternalOfferEvent.TYPE_GOOGLE_PAY, ExternalOfferEvent.STAGE_DISCLOSURE_CANCEL, HashMap(analysisParams))
                        } else {
                            MDKOSTracker.trackExternalOffer(ExternalOfferEvent.TYPE_GOOGLE_PAY, ExternalOfferEvent.STAGE_DISCLOSURE_FAILED, HashMap(analysisParams))
                        }
                    }
                    .map { externalTransactionToken }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { externalTransactionToken ->
                ReplaceableUIManager.showToastWithLoading(activity, OSTools.getString("loading"))
                // The loading toast is shown on the main thread and closed on the main thread on
                // both success and error, so it never stays on screen once the submission ends.
                submitExternalTransactionToken(externalTransactionToken, state, PaymentFlowConfig.timeoutSeconds.toLong())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { ReplaceableUIManager.closeToastWithLoading() }
                    .doOnError { ReplaceableUIManager.closeToastWithLoading() }
                    .map { intentionId -> externalTransactionToken to intentionId }
            }
            .doOnNext { (_, intentionId) ->
                // Node 5: track the submitted transaction together with its intention_id.
                val paramsWithIntentionId = HashMap(analysisParams)
                // intention_id is added only to this copy. The base analysisParams stays without
                // it for any later use.
                paramsWithIntentionId["intention_id"] = intentionId
                MDKOSTracker.trackExternalOffer(ExternalOfferEvent.TYPE_GOOGLE_PAY, ExternalOfferEvent.STAGE_DISCLOSURE_CONTINUE, paramsWithIntentionId)
            }
            .map<PayFlowOutcome> { (token, intentionId) ->
                // Node 6: Build Top-Up Center URL (only reached on the success path).
                ComboLog.d("$TAG: Step 6: Building Top-Up Center URL...")
                // A missing skuDetails or listAppPayPlatReply falls back to an empty currency and
                // false flags, so the URL can still be built.
                val priceCurrencyCode = state.skuDetails?.priceCurrencyCode ?: ""
                val showOrderList = state.listAppPayPlatReply?.showOrderList ?: false
                val showNotice = state.listAppPayPlatReply?.showNotice ?: false
                // Combines the submitted token and the intention id returned by submission into
                // the final Top-Up Center URL.
                val topUpCenterUrl = TopUpCenterUrlBuilder.buildUrl(
                    token,
                    intentionId,
                    host.productId,
                    priceCurrencyCode,
                    PayPlat.GoogleExternalOffers.displayName,
                    showOrderList,
                    showNotice
                )
                ComboLog.d("$TAG: Step 6 OK: Top-Up Center URL built (len=${topUpCenterUrl.length}), intention_id=$intentionId")
                // Errors from earlier steps bypass this map and reach the mapping below. A
                // BillingProgramException is turned into an ExternalOfferException carrying the
                // same responseCode, with "Unknown error" used when it has no message. All other
                // errors, including user cancel, pass on unchanged.
                PayFlowOutcome.ReadyToLaunchExternalOffer(topUpCenterUrl)
            }
            .onErrorResumeNext { error ->
                when (error) {
                    is ExternalOfferUserCanceledException -> Observable.error(error)
                    is ExternalOfferException -> Observable.error(error)
                    is BillingProgramException -> Observable.error(
                        ExternalOfferException(message = error.message ?: "Unknown error", responseCode = error.responseCode)
                    )
                    else -> Observable.error(error)
                }
            }
    }

    /**
     * Takes the URL from a ReadyToLaunchExternalOffer outcome. Every path ends in
     * openInExternalBrowser, so it finishes through onLaunched or onFailed. All reports from this
     * call use launchScene as their event name.
     */
    fun launchInBrowser(
        activity: Activity,
        topUpCenterUrl: String,
        onLaunched: () -> Unit,
        onFailed: (Throwable) -> Unit,
        /** 埋点事件名 */
        launchScene: String = "ExternalOfferLaunchBrowser"
    ) {
        ComboLog.d("$TAG: Step 7: requesting cross-login for Top-Up Center URL (len=${topUpCenterUrl.length})...")
        host.reportClient.reportStarting(launchScene, "Resolving cross-login for Top-Up Center")
        val passport = PassportOSHelper.passportPlatform()
        // Without a passport platform there is no way to get a cross-login URL, so the plain URL
        // is opened and the step still counts as a success.
        if (passport == null) {
            ComboLog.w("$TAG: passport not available, opening Top-Up Center URL directly")
            host.reportClient.reportSuccess(launchScene, "Passport unavailable, opening URL directly")
            openInExternalBrowser(activity, topUpCenterUrl, launchScene, onLaunched, onFailed)
            return
        }

        // The callbacks below decide which URL is opened: the cross-login URL when one comes back,
        // otherwise the original Top-Up Center URL.
        passport.getCrossTokenUrlBySToken(
            topUpCenterUrl,
            { crossLoginUrl ->
                val finalUrl = if (crossLoginUrl.isNullOrEmpty()) topUpCenterUrl else crossLoginUrl
                ComboLog.d("$TAG: Step 7 OK: cross-login resolved, opening browser (usedCrossLogin=${!crossLoginUrl.isNullOrEmpty()})")
                host.reportClient.reportSuccess(launchScene, "Cross-login resolved, launching browser")
                openInExternalBrowser(activity, finalUrl, launchScene, onLaunched, onFailed)
            },
            { errorCode, errorMsg ->
                ComboLog.w("$TAG: cross-login failed ($errorCode: $errorMsg), opening Top-Up Center URL directly")
                // A cross-login error is reported without a throwable, and the browser is still
                // opened with the plain URL, so the user can continue without being logged in.
                host.reportClient.reportFailure(launchScene, null, "Cross-login failed (code=$errorCode: $errorMsg), opening URL directly without login")
                openInExternalBrowser(activity, topUpCenterUrl, launchScene, onLaunched, onFailed)
            }
        )
    }
}
