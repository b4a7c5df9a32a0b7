/*
 * Keeps one shared Google Play BillingClient and rebuilds it for the billing program in use:
 * standard Google Play billing, an external offer, external payments or user choice billing.
 * Public operations go through serviceCheck, which creates the client when it is missing or closed
 * and reconnects it for targetProgram before passing it on. When web checkout is enabled, the
 * first connection reads the billing country once and swaps the client for the program that the
 * country's flow rule names. The two launch observables race purchase updates against the
 * alternative billing listener and emit whichever arrives first.
 */
package com.dalvivex.sdk.platform.module.pay.google

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.DeveloperBillingOptionParams
import com.android.billingclient.api.DeveloperProvidedBillingDetails
import com.android.billingclient.api.DeveloperProvidedBillingListener
import com.android.billingclient.api.EnableBillingProgramParams
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.UserChoiceBillingListener
import com.android.billingclient.api.UserChoiceDetails
import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.dalvivex.sdk.platform.common.utils.KibanaDataReportUtils
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleAcknowledge
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleLaunchBillingFlow
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryPurchase
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleShowInAppMessage
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleStartConnect
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.google.core.util.PaymentFlowConfig
import rx.Observable
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription

/**
 * The constructor is private, and the only instance is GoogleIABAgentHolder.holder, exposed as
 * INSTANCE. All callers therefore share one client, one program state and the same listener
 * subjects.
 */
class GoogleIABAgent private constructor() {

    /**
     * Null until the first serviceCheck calls init. Each rebuild replaces it with a new client,
     * and destroy ends the old client's connection before the field is overwritten.
     */
    private var billingClient: BillingClient? = null

    /**
     * Registered as the purchases-updated listener on every client that buildClient makes, so
     * purchase results from any rebuilt client reach this same object.
     */
    val launchBillingFlow: GoogleLaunchBillingFlow = GoogleLaunchBillingFlow()
    /**
     * destroy swaps this for a fresh instance, so connects made after a rebuild never share it
     * with the client that was just ended.
     */
    private var googleServiceConnect: GoogleStartConnect = GoogleStartConnect()
    /**
     * The program the latest connect was started for. serviceCheck reconnects with this value, so
     * operations after a rebuild keep using the rebuilt program.
     */
    var targetProgram = BillingProgram.GPB
        private set
    /**
     * Set only when a connect for the current targetProgram reports ready. It is null while a
     * connection is pending and after a connect that did not become ready.
     */
    var readyProgram: BillingProgram? = null
        private set
    /**
     * Set once resolution actually starts, so the country lookup runs at most once per agent, even
     * though init can run again after the client closes.
     */
    private var eagerResolutionFired: Boolean = false
    /**
     * Replaced by createUserChoiceBillingSubject. Only the most recently created subject receives
     * listener callbacks.
     */
    private var userChoiceBillingSubject: PublishSubject<UserChoiceDetails>? = null
    private var developerBillingSubject: PublishSubject<DeveloperProvidedBillingDetails>? = null

    /**
     * Built once and reused by every rebuild. If no subject has been created yet, the safe call
     * drops the callback.
     */
    private val userChoiceBillingListener = UserChoiceBillingListener { details ->
        LogUtils.d(
            "[UserChoiceBilling] UserChoiceBillingListener callback " +
                "tokenLen=${details.externalTransactionToken.length}, products=${details.products.size}"
        )
        userChoiceBillingSubject?.onNext(details)
    }

    /**
     * Forwards to the current developerBillingSubject in the same way. Only
     * rebuildForExternalPayments passes this listener to a client.
     */
    private val developerProvidedBillingListener = DeveloperProvidedBillingListener { details ->
        LogUtils.d(
            "[ExternalPayments] DeveloperProvidedBillingListener callback " +
                "linkUri=${details.linkUri}, products=${details.products.size}"
        )
        developerBillingSubject?.onNext(details)
    }

    /**
     * Result of a user choice launch: GooglePlay when the purchase went through Google Play
     * billing, AlternativeBilling when the user picked the other system.
     */
    sealed class UserChoiceBillingResult {
        data class GooglePlay(val purchases: List<Purchase>) : UserChoiceBillingResult()
        data class AlternativeBilling(val details: UserChoiceDetails) : UserChoiceBillingResult()
    }

    /**
     * The same split for external payments: either the Google Play purchases or the details from
     * the developer-provided billing listener.
     */
    sealed class DeveloperBillingResult {
        data class GooglePlay(val purchases: List<Purchase>) : DeveloperBillingResult()
        data class DeveloperBilling(val details: DeveloperProvidedBillingDetails) : DeveloperBillingResult()
    }

    companion object {
        val INSTANCE = GoogleIABAgentHolder.holder
        const val TAG = "GoogleIABAgent"
    }

    object GoogleIABAgentHolder {
        val holder = GoogleIABAgent()
    }

    /**
     * billingProgram is the integer flag handed to the client builder. GPB has no flag, so
     * resolveCountryEagerly reaches GPB only through its explicit null branch, never through the
     * lookup.
     */
    enum class BillingProgram(
        val billingProgram: Int?,
    ) {
        GPB(null),
        EXTERNAL_OFFER(3),
        EXTERNAL_PAYMENTS(4),
        // User choice billing is enabled through a listener, not a program flag
        USER_CHOICE_BILLING(-1),
    }

    /**
     * Records the target and clears readyProgram before connecting. The ready check compares
     * against targetProgram when the callback fires, so a connect that finishes after a newer
     * rebuild still hands back its client but does not mark its old program ready. billingClient
     * must be non-null when this is called.
     */
    private fun connectForProgram(
        programType: BillingProgram,
        callback: (BillingClient) -> Unit
    ) {
        targetProgram = programType
        readyProgram = null
        googleServiceConnect.connect(billingClient!!) { value ->
            if (value.isReady && targetProgram == programType) {
                readyProgram = programType
            }
            callback(value)
        }
    }

    /**
     * Every report carries the scene GetBillingConfig, including the rebuild messages sent from
     * resolveCountryEagerly.
     */
    internal fun h5Log(message: String) {
        val messageMap = KibanaDataReportUtils.create()
        messageMap["scene"] = "GetBillingConfig"
        KibanaDataReportUtils.handleMessage(messageMap, message)
    }

    /**
     * Returns true at once for an open client. Otherwise init builds a fresh client, and init
     * always returns true, so the result is true on every path.
     */
    private fun billingClientCheck(): Boolean {
        val client = billingClient
        if (client != null && client.connectionState != BillingClient.ConnectionState.CLOSED) {
            return true
        }
        return init()
    }

    /**
     * Example: programType 4 with a developer listener goes through EnableBillingProgramParams;
     * programType 3 alone uses the plain integer overload; no arguments gives a standard client. A
     * user choice listener is added on top of whichever case applies.
     */
    private fun buildClient(
        programType: Int? = null,
        alternativeBillingListener: UserChoiceBillingListener? = null,
        developerBillingListener: DeveloperProvidedBillingListener? = null
    ): BillingClient {
        val builder = BillingClient
            .newBuilder(ComboApplication.getContext())
            .setListener(launchBillingFlow)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder()
                    .enableOneTimeProducts()
                    .build()
            )
            .enableAutoServiceReconnection()
        if (developerBillingListener != null && programType != null) {
            builder.enableBillingProgram(
                EnableBillingProgramParams.newBuilder()
                    .setBillingProgram(programType)
                    .setDeveloperProvidedBillingListener(developerBillingListener)
                    .build()
            )
        } else if (programType != null) {
            builder.enableBillingProgram(programType)
        }
        if (alternativeBillingListener != null) {
            builder.enableUserChoiceBilling(alternativeBillingListener)
        }
        return builder.build()
    }

    /**
     * Builds a client with no program and connects it as GPB. That connect's callback may run the
     * one-time country resolution, which can rebuild the client again.
     */
    private fun init(): Boolean {
        LogUtils.d("GoogleIABAgent: billingClient ON_CREATE (basic, no alternative billing program)")
        billingClient = buildClient()
        connectForProgram(BillingProgram.GPB) { client -> resolveCountryEagerly(client) }
        return true
    }

    /**
     * destroy must run before the field is overwritten; otherwise the old client would stay
     * connected with no reference left to end it.
     */
    private fun rebuildWithProgram(
        programType: Int,
        program: BillingProgram,
        callback: (BillingClient) -> Unit
    ) {
        destroy()
        LogUtils.d("GoogleIABAgent: billingClient REBUILD (program flag=$programType)")
        billingClient = buildClient(programType)
        connectForProgram(program, callback)
    }

    /**
     * Resolves the billing country once, when web checkout is enabled, and rebuilds
     * the BillingClient for the billing program that the country's flow rule asks for.
     */
    private fun resolveCountryEagerly(client: BillingClient) {
        if (eagerResolutionFired) return
        if (!PaymentFlowConfig.isWebCheckoutEnabled) {
            LogUtils.d(
                "GoogleIABAgent: Eager resolution skipped — enable_web_checkout off; " +
                "staying on standard GPB",
            )
            return
        }
        // The flag is set before the async call, so a failed lookup is not retried here. Only the
        // disabled-checkout return above leaves it unset, so a later init can check again.
        eagerResolutionFired = true
        LogUtils.d("GoogleIABAgent: Eager country resolution triggered...")
        h5Log("Eager country resolution: getBillingConfigAsync starting")

        client.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build()) { billingResult, billingConfig ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                LogUtils.d(
                    "GoogleIABAgent: Eager getBillingConfigAsync failed (code=${billingResult.responseCode}): " +
                        "${billingResult.debugMessage}. Skipping eager resolution — payment-time will retry."
                )
                h5Log(
                    "Eager getBillingConfigAsync failed (code=${billingResult.responseCode}): " +
                        "${billingResult.debugMessage}"
                )
                return@getBillingConfigAsync
            }

            // countryCode may be null and is passed to resolve as it is. Example: a rule with
            // billingProgram 4 maps to EXTERNAL_PAYMENTS, -1 to USER_CHOICE_BILLING and null to
            // GPB. A value that matches no entry gives null, which skips the rebuild below.
            val countryCode = billingConfig?.countryCode
            val rule = PaymentFlowConfig.resolve(countryCode)
            val targetBpvValue = rule.billingProgram
            val targetBilling =
                if (targetBpvValue != null) {
                    BillingProgram.values().firstOrNull { it.billingProgram == targetBpvValue }
                } else {
                    BillingProgram.GPB
                }

            LogUtils.d(
                "GoogleIABAgent: Eager BillingConfig: code=${billingResult.responseCode}, " +
                    "country=$countryCode, flow=${rule.flow}, billingProgram=$targetBpvValue, " +
                    "targetProgram=$targetProgram, readyProgram=$readyProgram",
            )
            h5Log(
                "Eager getBillingConfigAsync success: country=$countryCode, " +
                    "targetProgram=$targetProgram, readyProgram=$readyProgram",
            )

            // Rebuild only if the resolved program differs from the one already connected.
            if (targetBilling != null && targetBilling != readyProgram) {
                // Each program has its own rebuild because each needs different client setup.
                // External payments needs the developer listener, user choice needs the user
                // choice listener, and only EXTERNAL_OFFER uses the plain program flag.
                when (targetBilling) {
                    BillingProgram.GPB -> {
                        LogUtils.d("GoogleIABAgent: Proactive rebuild for standard GPB")
                        h5Log("Proactive BillingClient rebuild for standard GPB")
                        rebuildForStandardGpb { rebuilt ->
                            LogUtils.d("GoogleIABAgent: Proactive rebuild done isReady=${rebuilt.isReady}, readyProgram=$readyProgram")
                        }
                    }
                    BillingProgram.USER_CHOICE_BILLING -> {
                        LogUtils.d("GoogleIABAgent: Proactive rebuild for USER_CHOICE_BILLING")
                        h5Log("Proactive BillingClient rebuild for USER_CHOICE_BILLING")
                        rebuildForUserChoiceBilling { rebuilt ->
                            LogUtils.d("GoogleIABAgent: Proactive rebuild done isReady=${rebuilt.isReady}, readyProgram=$readyProgram")
                        }
                    }
                    BillingProgram.EXTERNAL_PAYMENTS -> {
                        LogUtils.d("GoogleIABAgent: Proactive rebuild for EXTERNAL_PAYMENTS")
                        h5Log("Proactive BillingClient rebuild for EXTERNAL_PAYMENTS")
                        rebuildForExternalPayments { rebuilt ->
                            LogUtils.d("GoogleIABAgent: Proactive rebuild done isReady=${rebuilt.isReady}, readyProgram=$readyProgram")
                        }
                    }
                    BillingProgram.EXTERNAL_OFFER -> {
                        // This branch is reached only through the lookup on a non-null value, so
                        // the check always passes; it lets the value be passed as a non-null Int.
                        if (targetBpvValue != null) {
                            LogUtils.d("GoogleIABAgent: Proactive rebuild for billingProgram=$targetBpvValue")
                            h5Log("Proactive BillingClient rebuild for billingProgram=$targetBpvValue")
                            rebuildWithProgram(
                                targetBpvValue,
                                targetBilling,
                            ) { rebuilt ->
                                LogUtils.d("GoogleIABAgent: Proactive rebuild done isReady=${rebuilt.isReady}, readyProgram=$readyProgram")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reconnects for targetProgram on every call and runs callback from the connect result.
     * connectForProgram passes the client on whether or not it reports ready, so actions receive
     * it either way.
     */
    private fun serviceCheck(callback: (BillingClient) -> Unit) {
        if (billingClientCheck() && billingClient != null) {
            connectForProgram(targetProgram) { client ->
                callback(client)
            }
        }
    }

    /**
     * The acknowledgement decides itself between consuming and acknowledging the purchase.
     */
    fun ackConsume(googleAcknowledge: GoogleAcknowledge) {
        // AckConsumeBillingClientAction is itself the callback, so it receives the connected
        // client directly.
        serviceCheck(AckConsumeBillingClientAction(googleAcknowledge))
    }

    /**
     * Each call replaces the previous subject, so an earlier subscriber stops receiving developer
     * billing details.
     */
    fun createDeveloperBillingSubject(): PublishSubject<DeveloperProvidedBillingDetails> {
        developerBillingSubject = PublishSubject.create<DeveloperProvidedBillingDetails>()
        return developerBillingSubject!!
    }

    fun createUserChoiceBillingSubject(): PublishSubject<UserChoiceDetails> {
        userChoiceBillingSubject = PublishSubject.create<UserChoiceDetails>()
        return userChoiceBillingSubject!!
    }

    /**
     * Ends the connection only when the client is not already closed. The closed client stays in
     * the field, and billingClientCheck treats it like a missing one and calls init. The connect
     * helper is replaced before syncCallback runs on the old instance.
     */
    fun destroy() {
        val client = billingClient
        if (client != null && client.connectionState != BillingClient.ConnectionState.CLOSED) {
            client.endConnection()
        }
        googleServiceConnect
            .also { googleServiceConnect = GoogleStartConnect() }
            .syncCallback()
    }

    /**
     * Emits the connected client once and then completes. Nothing is emitted once the subscriber
     * has unsubscribed.
     */
    fun ensureConnected(): Observable<BillingClient> = Observable.create<BillingClient> { subscriber ->
        serviceCheck { client ->
            if (!subscriber.isUnsubscribed) {
                subscriber.onNext(client)
                subscriber.onCompleted()
            }
        }
    }

    fun launchGoogleIAB(activity: Activity, productDetailCompat: ProductDetailCompat) {
        serviceCheck { client -> launchBillingFlow.launchGoogleIAB(activity, client, productDetailCompat) }
    }

    fun launchGoogleIABWithDeveloperOption(
        activity: Activity,
        productDetailCompat: ProductDetailCompat,
        developerBillingOptionParams: DeveloperBillingOptionParams
    ) {
        serviceCheck { client ->
            launchBillingFlow.launchGoogleIAB(
                activity,
                client,
                productDetailCompat,
                developerBillingOptionParams
            )
        }
    }

    /**
     * Both subjects are created before the flow launches, so an early callback is not missed.
     * Whichever arrives first, a purchase update or developer billing details, is delivered. The
     * outer take(1) then completes and unsubscribes, which also drops the other inner
     * subscription. Errors are forwarded only while the subscriber is still subscribed.
     */
    internal fun launchGoogleIABWithDeveloperOptionObservable(
        activity: Activity,
        productDetailCompat: ProductDetailCompat,
        developerBillingOptionParams: DeveloperBillingOptionParams
    ): Observable<DeveloperBillingResult> = Observable.create<DeveloperBillingResult> { subscriber ->
        LogUtils.d(
            "[ExternalPayments] launch observable subscribe " +
                "targetProgram=$targetProgram, readyProgram=$readyProgram"
        )
        // Added to the subscriber so that unsubscribing, including through take(1), tears down
        // both inner subscriptions together.
        val compositeSubscription = CompositeSubscription()
        subscriber.add(compositeSubscription)
        val purchasesUpdatedSubject = launchBillingFlow.createSubject()
        val developerBillingSubject = createDeveloperBillingSubject()
        compositeSubscription.add(purchasesUpdatedSubject.take(1)
            .subscribe(
                { purchases ->
                    subscriber.onNext(DeveloperBillingResult.GooglePlay(purchases))
                },
                { error ->
                    LogUtils.d("[ExternalPayments] PurchasesUpdated callback error=${error.message}")
                    if (!subscriber.isUnsubscribed) {
                        subscriber.onError(error)
                    }
                }
            ))
        compositeSubscription.add(developerBillingSubject.take(1)
            .subscribe(
                { details ->
                    subscriber.onNext(DeveloperBillingResult.DeveloperBilling(details))
                },
                { error ->
                    LogUtils.d("[ExternalPayments] DeveloperBilling callback error=${error.message}")
                    if (!subscriber.isUnsubscribed) {
                        subscriber.onError(error)
                    }
                }
            ))
        LogUtils.d("[ExternalPayments] launch observable launching BillingFlow with developer option")
        launchGoogleIABWithDeveloperOption(activity, productDetailCompat, developerBillingOptionParams)
    }.take(1)

    /**
     * The same race as the developer option variant, here between purchase updates and the user
     * choice listener. The flow launches through plain launchGoogleIAB because user choice is set
     * on the client when it is built, not per launch.
     */
    internal fun launchGoogleIABWithUserChoiceBillingObservable(
        activity: Activity,
        productDetailCompat: ProductDetailCompat
    ): Observable<UserChoiceBillingResult> = Observable.create<UserChoiceBillingResult> { subscriber ->
        LogUtils.d(
            "[UserChoiceBilling] launch observable subscribe " +
                "targetProgram=$targetProgram, readyProgram=$readyProgram"
        )
        val compositeSubscription = CompositeSubscription()
        subscriber.add(compositeSubscription)
        val purchasesUpdatedSubject = launchBillingFlow.createSubject()
        val userChoiceSubject = createUserChoiceBillingSubject()
        compositeSubscription.add(purchasesUpdatedSubject.take(1)
            .subscribe(
                { purchases ->
                    subscriber.onNext(UserChoiceBillingResult.GooglePlay(purchases))
                },
                { error ->
                    LogUtils.d("[UserChoiceBilling] PurchasesUpdated callback error=${error.message}")
                    if (!subscriber.isUnsubscribed) {
                        subscriber.onError(error)
                    }
                }
            ))
        compositeSubscription.add(userChoiceSubject.take(1)
            .subscribe(
                { details ->
                    subscriber.onNext(UserChoiceBillingResult.AlternativeBilling(details))
                },
                { error ->
                    LogUtils.d("[UserChoiceBilling] Alternative billing callback error=${error.message}")
                    if (!subscriber.isUnsubscribed) {
                        subscriber.onError(error)
                    }
                }
            ))
        LogUtils.d("[UserChoiceBilling] launch observable launching BillingFlow")
        launchGoogleIAB(activity, productDetailCompat)
    }.take(1)


    /**
     * Connects first, then asks for the billing config. A non-OK response code or a null config
     * becomes an IllegalStateException carrying the debug message.
     */
    fun queryBillingCountry(): Observable<String> = ensureConnected()
        .flatMap { client ->
            Observable.create<String> { subscriber ->
                client.getBillingConfigAsync(GetBillingConfigParams.newBuilder().build()) { billingResult, billingConfig ->
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && billingConfig != null) {
                        subscriber.onNext(billingConfig.countryCode)
                        subscriber.onCompleted()
                    } else {
                        subscriber.onError(IllegalStateException(billingResult.debugMessage))
                    }
                }
            }
        }

    /**
     * This wrapper, like the ones below it, waits for serviceCheck and then hands the connected
     * client to the supplied object.
     */
    fun queryProductDetails(queryProductDetails: GoogleQueryProductDetail) {
        serviceCheck { client -> queryProductDetails.queryProductDetails(client) }
    }

    fun queryPurchasesOffline(googleQueryPurchase: GoogleQueryPurchase) {
        serviceCheck { client -> googleQueryPurchase.queryPurchases(client) }
    }

    /**
     * Uses the plain program flag 3 with no extra listener, which matches EXTERNAL_OFFER in the
     * enum.
     */
    fun rebuildForExternalOffer(onConnected: (BillingClient) -> Unit) {
        rebuildWithProgram(
            3,
            BillingProgram.EXTERNAL_OFFER,
            onConnected
        )
    }

    /**
     * Program flag 4 goes through the params builder together with
     * developerProvidedBillingListener, so developer billing details reach
     * developerBillingSubject.
     */
    fun rebuildForExternalPayments(onConnected: (BillingClient) -> Unit) {
        destroy()
        LogUtils.d("GoogleIABAgent: billingClient REBUILD (EXTERNAL_PAYMENTS)")
        billingClient = buildClient(
            4,
            null,
            developerProvidedBillingListener
        )
        connectForProgram(BillingProgram.EXTERNAL_PAYMENTS) { client ->
            LogUtils.d(
                "[ExternalPayments] rebuildForExternalPayments callback " +
                    "state=${client.connectionState}, isReady=${client.isReady}, " +
                    "targetProgram=$targetProgram, readyProgram=$readyProgram"
            )
            onConnected(client)
        }
    }

    /**
     * Rebuild the BillingClient for standard GPB, without a billing program flag.
     */
    fun rebuildForStandardGpb(onConnected: (BillingClient) -> Unit) {
        // As in rebuildWithProgram, the old client's connection is ended before the field is
        // replaced, and the connect then sets targetProgram back to GPB.
        destroy()
        LogUtils.d("GoogleIABAgent: billingClient REBUILD (standard GPB, no program flag)")
        billingClient = buildClient()
        connectForProgram(BillingProgram.GPB, onConnected)
    }

    /**
     * Rebuild the BillingClient for USER_CHOICE_BILLING with UserChoiceBillingListener.
     */
    fun rebuildForUserChoiceBilling(onConnected: (BillingClient) -> Unit) {
        destroy()
        LogUtils.d("GoogleIABAgent: billingClient REBUILD (USER_CHOICE_BILLING)")
        LogUtils.d("[UserChoiceBilling] rebuildForUserChoiceBilling start")
        // No program flag is passed here; user choice billing comes only from the listener, which
        // forwards to userChoiceBillingSubject.
        billingClient = buildClient(
            null,
            userChoiceBillingListener
        )
        connectForProgram(BillingProgram.USER_CHOICE_BILLING) { client ->
            LogUtils.d(
                "[UserChoiceBilling] rebuildForUserChoiceBilling callback " +
                    "state=${client.connectionState}, isReady=${client.isReady}, " +
                    "targetProgram=$targetProgram, readyProgram=$readyProgram"
            )
            onConnected(client)
        }
    }

    /**
     * Passes the activity through together with the connected client once serviceCheck reports
     * back.
     */
    fun showInAppMessages(activity: Activity, inAppMessages: GoogleShowInAppMessage) {
        serviceCheck { client -> inAppMessages.showInAppMessages(activity, client) }
    }

}
