package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.landaRen.support.http.APIException
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.dialog.OneButtonDialog
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.landaren.platform.utilities.LifecycleIdHelper
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.TokenInvalidAction
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.AccountUtils
import com.dalvivex.sdk.platform.common.utils.CountryUtils
import com.dalvivex.sdk.platform.common.utils.GoogleOrderUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.entity.ListAppPayPlatReply
import com.dalvivex.sdk.platform.entity.PriceTier
import com.dalvivex.sdk.platform.module.other.passport.VerifyWebManager
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.base.GoogleQueryProductDetail
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.google.core.util.CreateOrderResult
import com.dalvivex.sdk.platform.module.pay.google.core.util.ListAppPayPlatFailedException
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowOutcome
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowState
import com.dalvivex.sdk.platform.module.pay.google.core.util.PaymentBrowserLauncher
import com.dalvivex.sdk.platform.module.pay.google.core.util.PaymentFlowConfig
import com.dalvivex.sdk.platform.module.pay.google.core.util.PaymentLaunchMode
import com.dalvivex.sdk.platform.module.pay.webcheckout.JwtReloadResult
import com.dalvivex.sdk.platform.module.pay.webcheckout.WebCheckoutSession
import com.dalvivex.sdk.platform.module.pay.webcheckout.WebCheckoutSessionRegistry
import com.dalvivex.sdk.platform.module.pay.webcheckout.WebCheckoutTrackingData
import com.dalvivex.sdk.platform.module.pay.webcheckout.WebCheckoutUrlBuilder
import com.dalvivex.sdk.platform.module.pay.webcheckout.ui.WebCheckoutFrontendLauncher
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.ListAppPayPlatEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.PayEvent
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.android.billingclient.api.BillingClient
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Google Play pay client (v1). startPayFlow queries the product, resolves the store country and,
 * when the country's rule names an alternative billing program or web checkout, asks the server
 * for the pay plats (listAppPayPlat) and dispatches on them; otherwise, or when that request
 * fails, it runs the plain Google Play Billing flow. The outcome ends in onSuccess, onCancel or
 * onFailure of [AbstractPayClient].
 */
open class GooglePayClient : AbstractPayClient() {

    init {
        // Product type "1" is a one-time product; GooglePlayBillingFlow retries only these.
        productType = "1"
    }

    val reportClient get() = dataReportClient

    override fun getTrackPayType(): Int = 2

    open fun getOrderParams(payModel: PayModel): Map<String, Any?> =
        payModel.getCreateOrderParams(
            CountryUtils.getCountry() ?: "CHN", orderId, PayPlat.GooglePlay.displayName, "", currency, amount,
            productId, productName, notifyUrl, goodsPlat, bizMeta, expend
        )

    /** The Google Play order created before Google's choice UI opens. */
    fun getOrderParamsForGpbPreOrder(payModel: PayModel): Map<String, Any?> = getOrderParams(payModel)

    /** The cashier order of web checkout: the chosen plat with its price tier. */
    fun getOrderParamsForWebCheckout(payModel: PayModel, ctx: WebCheckoutUrlBuilder.CheckoutPageContext): Map<String, Any?> =
        payModel.getCreateOrderParams(
            CountryUtils.getCountry() ?: "CHN", orderId, ctx.chosenPlat.name, "", ctx.chosenPriceTier.currency, amount,
            productId, productName, notifyUrl, goodsPlat, bizMeta, expend,
            merchantCode = priceTier, productCode = LifecycleIdHelper.getSecondaryLifecycleId()
        )

    /** The developer billing order of User Choice Billing, carrying Google's external token. */
    fun getOrderParamsForUserChoiceBilling(
        payModel: PayModel,
        payPlat: PayPlat,
        tier: PriceTier,
        externalTransactionToken: String,
        storeCountry: String?
    ): Map<String, Any?> {
        val params = payModel.getCreateOrderParams(
            storeCountry ?: CountryUtils.getCountry() ?: "CHN", orderId, payPlat.displayName, "", tier.currency, amount,
            productId, productName, notifyUrl, goodsPlat, bizMeta, expend,
            merchantCode = priceTier, productCode = LifecycleIdHelper.getSecondaryLifecycleId()
        )
        @Suppress("UNCHECKED_CAST")
        (params["order"] as? MutableMap<String, Any?>)?.put("external_transaction_token", externalTransactionToken)
        return params
    }

    /**
     * Creates the server order. trackType is the tracker's pay type (2 Google Play, 18 external).
     */
    internal fun createOrder(payModel: PayModel, params: Map<String, Any?>, trackType: Int): Observable<CreateOrderResult> {
        return Observable.create<CreateOrderResult> { subscriber ->
            reportClient.reportStarting("CreateOrder")
            MDKOSTracker.trackPay(
                trackType, PayEvent.STAGE_CREATE_ORDER,
                hashMapOf("extOrderNum" to (orderId ?: ""), "if_out_buy" to if (isCloudExtShop) "true" else "false")
            )
            payModel.createOrder(params, null)
                .subscribe(CreateOrderSubscriber(this, payModel, params, trackType, subscriber))
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    /** Called by [AgeGateCreateOrderProcessor] once the order passed the age gate. */
    fun onCreateOrderSuccess(paramsText: String, entity: CreateOrderEntity, trackType: Int): GoogleOrder {
        MDKOSTracker.trackPay(
            trackType, PayEvent.STAGE_CREATE_ORDER_SUCCESS,
            hashMapOf(
                "extOrderNum" to (orderId ?: ""),
                "orderNum" to (entity.orderNo ?: ""),
                "retcode" to 0,
                "if_out_buy" to if (isCloudExtShop) "true" else "false",
            )
        )
        ComboInternal.attributionInternal()?.reportOrder(
            mapOf(
                "currencyAmount" to "0",
                "currencyType" to entity.currency,
                "productID" to (productId ?: ""),
                "transactionId" to (entity.orderNo ?: ""),
            )
        )
        // An order without a number is no order.
        if (TextUtils.isEmpty(entity.orderNo)) {
            val e = OSException("empty orderId!")
            reportClient.reportFailure("CreateOrder", e, "Creating order failed | ", paramsText)
            throw e
        }
        entity.productId = productId
        entity.productType = productType
        reportClient.reportSuccess("CreateOrder", "Creating order succeed", entity.toString(), paramsText)
        reportClient.setData("luckyCatId" to (entity.orderNo ?: ""))
        return GoogleOrderUtils.input(entity)
    }

    /**
     * Errors that are followed by their own page or dialog get no failure toast when the order is
     * created.
     */
    fun createOrderFailedUniquely(e: APIException): Boolean {
        return e.isPayLimit4Janpan && SdkConfig.getInstance().currentAccountEntity.type != 3
                || e.isAi || e.isPayRisk || e.isTokenInvalidWhenPay || e.isAgeGateNeedVPC || e.isAgeGateRestrict
    }

    /** Asks the server which pay plats this product may use in this store. */
    fun listAppPayPlat(
        storeCurrency: String?,
        storeCountry: String?,
        gameToken: String?,
        timeoutSeconds: Int
    ): Observable<ListAppPayPlatReply> {
        val trackExt = hashMapOf<String, Any>(
            "goods_id" to (productId ?: ""),
            "store_currency" to (storeCurrency ?: ""),
            "store_country" to (storeCountry ?: "")
        )
        MDKOSTracker.trackListAppPayPlat(ListAppPayPlatEvent.TYPE_GOOGLE_PAY, ListAppPayPlatEvent.STAGE_REQUEST, trackExt)
        val call = ComboNetClient.default()
            .requestWithUrlId("listAppPayPlat")
            .withClientConfig(ListAppPayPlat1(timeoutSeconds.toLong()))
            .withRequestConfig(
                ListAppPayPlat2(
                    SdkConfig.getInstance().gameConfig, storeCurrency, this,
                    SdkConfig.getInstance().currentAccountEntity, storeCountry, gameToken
                )
            )
            .newCall(ListAppPayPlatReply::class.java)
        return RxJavaObservableAdapter.adapt(call)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(CloseLoadingOnSuccess::invoke)
            .doOnError(CloseLoadingOnError::invoke)
            .doOnError(ListAppPayPlat4(trackExt)::invoke)
    }

    override fun startPayFlow(activity: Activity, payModel: PayModel) {
        val agent = GoogleIABAgent.INSTANCE
        val state = PayFlowState()
        // One product query serves every step of the flow.
        state.skuDetailsObservable = querySkuDetail(agent).doOnNext(StartPayFlow1(state)::invoke).cache()
        val gpbFlow = GooglePlayBillingFlow(this)
        val gameToken = AccountUtils.getAccountInfo4Pay()?.token ?: ""
        agent.queryBillingCountry()
            .onErrorReturn { null }
            .map(NullToEmptyString::invoke)
            .concatMap { country ->
                val rule = PaymentFlowConfig.resolve(country)
                ComboLog.d("[ExternalPayFlow] storeCountry=$country flow=${rule.flow}")
                if (rule.flow == PaymentFlowConfig.FLOW_GPB) {
                    state.storeCountry = country
                    standardGpb(activity, payModel, agent, state, gpbFlow)
                } else {
                    SkuDetailsFlowMapper(state, this).invoke(country)
                        .concatMap(ExternalPayFlowStep2(activity, this, gameToken)::invoke)
                        .concatMap(ExternalPayFlowOnPayPlats(state, this, activity, payModel, agent, gpbFlow)::invoke)
                        .onErrorResumeNext { e ->
                            // Without the server's pay plats the product is still sold through
                            // Google Play.
                            if (e is ListAppPayPlatFailedException) {
                                standardGpb(activity, payModel, agent, state, gpbFlow)
                            } else {
                                Observable.error(e)
                            }
                        }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NoContextSubscriber<PayFlowOutcome>() {
                override fun call(outcome: PayFlowOutcome) {
                    onPayFlowOutcome(activity, outcome)
                }

                override fun handleOnError(e: Throwable?) {
                    handlePayFlowError(activity, e)
                }
            })
    }

    private fun onPayFlowOutcome(activity: Activity, outcome: PayFlowOutcome) {
        when (outcome) {
            is PayFlowOutcome.GooglePlayBillingFinished -> {
                activity.finish()
                onSuccess(outcome.orderNo)
            }

            is PayFlowOutcome.ReadyToCheckoutPage ->
                WebCheckoutFrontendLauncher.launch(activity, WebCheckoutUrlBuilder.buildUrl(outcome.pageParams), outcome.sessionId)

            is PayFlowOutcome.ReadyToLaunchUserChoiceBilling ->
                PaymentBrowserLauncher.launch(
                    activity, outcome.url, launchMode(outcome.displayMode), reportClient, "UserChoiceBillingLaunchBrowser",
                    StartPayFlow2Call1(this, activity), StartPayFlow2Call2(this, activity)
                )

            is PayFlowOutcome.ReadyToLaunchExternalPayments ->
                PaymentBrowserLauncher.launch(
                    activity, outcome.url, launchMode(outcome.displayMode), reportClient, "ExternalPaymentsLaunchBrowser",
                    StartPayFlow2Call1(this, activity), StartPayFlow2Call2(this, activity)
                )

            is PayFlowOutcome.ReadyToLaunchExternalOffer ->
                ExternalOfferFlow(this).launchInBrowser(
                    activity, outcome.url, StartPayFlow2Call1(this, activity), StartPayFlow2Call2(this, activity)
                )
        }
    }

    private fun launchMode(displayMode: String?): PaymentLaunchMode =
        if (displayMode.equals("external_browser", true) || displayMode.equals("browser", true)) {
            PaymentLaunchMode.EXTERNAL_BROWSER
        } else {
            PaymentLaunchMode.CUSTOM_TAB
        }

    /**
     * Chooses the flow from the server's pay plats and the store country's rule.
     */
    fun dispatchOnPayPlats(
        activity: Activity,
        payModel: PayModel,
        payAgent: GoogleIABAgent,
        state: PayFlowState,
        gpbFlow: GooglePlayBillingFlow,
        reply: ListAppPayPlatReply
    ): Observable<out PayFlowOutcome> {
        val rule = PaymentFlowConfig.resolve(state.storeCountry)
        val names = reply.payPlats.joinToString(",", transform = PayPlatNameSelector)
        ComboLog.d("[ExternalPayFlow] dispatch flow=${rule.flow}, pay_plats=[$names]")
        reportClient.reportStarting("ExternalPaymentDispatch", "flow=${rule.flow}, pay_plats=[$names]")
        // Only Google Play offered: nothing else to choose.
        if (reply.payPlats.all { it.name.equals(PayPlat.GooglePlay.displayName, true) }) {
            return standardGpb(activity, payModel, payAgent, state, gpbFlow)
        }
        return when (rule.flow) {
            PaymentFlowConfig.FLOW_WEB_CHECKOUT -> WebCheckoutFlow(this).execute(activity, payModel, state, reply)
            PaymentFlowConfig.FLOW_USER_CHOICE_BILLING -> UserChoiceBillingFlow(this).execute(activity, payModel, payAgent, state)
            PaymentFlowConfig.FLOW_EXTERNAL_PAYMENTS ->
                ExternalPaymentsFlow(this).execute(activity, payModel, payAgent, state)
                    .onErrorResumeNext { e -> handleExternalPaymentError(activity, payModel, payAgent, state, gpbFlow, e) }
            PaymentFlowConfig.FLOW_EXTERNAL_OFFERS ->
                ExternalOfferFlow(this).execute(activity, state)
                    .onErrorResumeNext { e -> handleExternalOfferError(activity, payModel, payAgent, state, gpbFlow, e) }
            else -> standardGpb(activity, payModel, payAgent, state, gpbFlow)
        }
    }

    /** The plain Google Play Billing flow, on a client rebuilt without a billing program when needed. */
    private fun standardGpb(
        activity: Activity,
        payModel: PayModel,
        payAgent: GoogleIABAgent,
        state: PayFlowState,
        gpbFlow: GooglePlayBillingFlow
    ): Observable<PayFlowOutcome> {
        val gpb = gpbFlow.execute(activity, payModel, payAgent, state).map(GpbFinishedMapper::invoke)
        val ready = payAgent.readyProgram
        return if (ready == null || ready == GoogleIABAgent.BillingProgram.GPB) {
            gpb
        } else {
            rebuildToStandardGpb(payAgent).concatMap(FallbackToGpbSelector(gpb)::invoke)
        }
    }

    private fun handleExternalPaymentError(
        activity: Activity,
        payModel: PayModel,
        payAgent: GoogleIABAgent,
        state: PayFlowState,
        gpbFlow: GooglePlayBillingFlow,
        t: Throwable
    ): Observable<out PayFlowOutcome> {
        if (t is ExternalPaymentsException && ExternalPaymentsFlow.shouldFallbackToGpb(t)) {
            reportClient.reportFailure("ExternalPaymentsFallback", t, "External payments unavailable, falling back to GPB: ")
            return rebuildToStandardGpb(payAgent)
                .concatMap(ExternalPaymentErrorGpbFlowOne(gpbFlow, activity, payModel, payAgent, state)::invoke)
                .map(HandleExternalPaymentError5.INSTANCE::invoke)
        }
        // Leave the client on standard GPB for the next payment, then report the error.
        return rebuildToStandardGpb(payAgent).concatMap(HandleExternalPaymentError6(t)::invoke)
    }

    private fun handleExternalOfferError(
        activity: Activity,
        payModel: PayModel,
        payAgent: GoogleIABAgent,
        state: PayFlowState,
        gpbFlow: GooglePlayBillingFlow,
        t: Throwable
    ): Observable<out PayFlowOutcome> {
        if (t is ExternalOfferException && ExternalOfferFlow.shouldFallbackToGpb(t)) {
            reportClient.reportFailure("ExternalOfferFallback", t, "External offer unavailable, falling back to GPB: ")
            return rebuildToStandardGpb(payAgent)
                .concatMap(ExternalPaymentErrorGpbFlowTwo(gpbFlow, activity, payModel, payAgent, state)::invoke)
                .map(ExternalPaymentFinishedMapper::invoke)
        }
        return rebuildToStandardGpb(payAgent).concatMap(ExternalPaymentErrorPropagator(t)::invoke)
    }

    private fun rebuildToStandardGpb(payAgent: GoogleIABAgent): Observable<BillingClient> =
        Observable.create<BillingClient> { subscriber ->
            reportClient.reportStarting("BillingClientRebuild", "Rebuilding BillingClient for standard GPB")
            payAgent.rebuildForStandardGpb(RebuildToStandardGpb1_1(subscriber, this))
        }

    private fun querySkuDetail(agent: GoogleIABAgent): Observable<ProductDetailCompat> =
        Observable.create<ProductDetailCompat> { subscriber ->
            val query = GoogleQueryProductDetail(productId, productType)
            query.getSkuWithSkuDetails().take(1).subscribe(object : NoContextSubscriber<Map<String, ProductDetailCompat>>() {
                override fun call(details: Map<String, ProductDetailCompat>) {
                    val detail = details[productId]
                    if (detail == null) {
                        val e = OSException(OSTools.getString("cant_query_product_Info"))
                        reportClient.reportFailure("PayQuerySkuDetails", e, "Querying skuDetails failed | not find  product with the same productId")
                        subscriber.onError(e)
                        return
                    }
                    // The store's price and names replace what the game passed in.
                    amount = GoogleOrderUtils.getRealAmount(detail).toInt()
                    productName = detail.title
                    productDesc = detail.description
                    currency = detail.priceCurrencyCode
                    addBaseReportData()
                    reportClient.reportSuccess("PayQuerySkuDetails", "Querying skuDetails succeed", detail.toString())
                    subscriber.onNext(detail)
                    subscriber.onCompleted()
                }

                override fun handleOnError(e: Throwable?) {
                    reportClient.reportFailure("PayQuerySkuDetails", e, "Querying skuDetails failed |")
                    subscriber.onError(e ?: OSException(OSTools.getString("cant_query_product_Info")))
                }
            })
            reportClient.reportStarting("PayQuerySkuDetails")
            agent.queryProductDetails(query)
        }

    /**
     * Ends the payment on an error of any step: errors with their own page or dialog end in
     * onCancel once that is closed; a user cancel ends in onCancel; the rest in onFailure.
     */
    fun handlePayFlowError(activity: Activity, e: Throwable?) {
        var code = -999
        if (e is APIException) {
            code = e.code
            if (processPayResultAPI(activity, e, e.describe ?: "")) return
        }
        activity.finish()
        val message = e?.message ?: ""
        if (e is ExternalOfferUserCanceledException) {
            onCancel(message)
        } else if (ConfigCenter.prodConfig().config.get("enable_google_cancel_callback") == true && e is OSException &&
            e.code == 1 && TextUtils.equals(e.message, "Launching billing failed | user canceled")
        ) {
            onCancel("Launching billing failed | user canceled")
        } else {
            onFailure(getErrMsg(e), message, code)
        }
    }

    private fun processPayResultAPI(activity: Activity, e: APIException, msg: String): Boolean {
        return if (e.isPayLimit4Janpan && SdkConfig.getInstance().currentAccountEntity.type != 3) {
            VerifyWebManager.openJapanPayLimitWeb(ProcessPayResultAPI1(activity, this, msg))
            true
        } else if (e.isPayRisk || e.isSpecificRisk || e.isAi) {
            var dialogRef: OneButtonDialog? = null
            val close = {
                dialogRef?.dismiss()
                activity.finish()
                onCancel(msg)
            }
            val dialog = OneButtonDialog(activity, { close() }, { _: View?, _: Int -> close() }, "",
                Icon.getIconPath("sdk/img/nav_close_default.png"), msg, OSTools.getString("tips_button_confirm"))
            dialogRef = dialog
            dialog.setOnCancelListener { close() }
            dialog.show()
            true
        } else if (e.isAgeGateNeedVPC || e.isAgeGateRestrict) {
            PaymentAgeValidator.setAgeGateFlowCallback(ProcessPayResultAPI5(activity, this, msg))
            true
        } else if (e.isTokenInvalidWhenPay && msg.isNotEmpty()) {
            TokenInvalidAction.invoke(activity, msg, ProcessPayResultAPI6(activity, this, msg))
            true
        } else {
            false
        }
    }

    /**
     * The web checkout session of one payment: the checkout page reports through it, and it can
     * fall back to Google Play Billing on the host activity.
     */
    fun createWebCheckoutSession(
        hostActivity: Activity,
        payModel: PayModel,
        ctx: WebCheckoutUrlBuilder.CheckoutPageContext,
        skuDetails: ProductDetailCompat,
        confirmCluster: String
    ): WebCheckoutPaySession = WebCheckoutPaySession(hostActivity, payModel, ctx, skuDetails, confirmCluster)

    inner class WebCheckoutPaySession(
        private val hostActivity: Activity,
        private val payModel: PayModel,
        private val ctx: WebCheckoutUrlBuilder.CheckoutPageContext,
        private val skuDetails: ProductDetailCompat,
        val confirmCluster: String
    ) : WebCheckoutSession {
        private var sessionId: String? = null

        override val trackingData: WebCheckoutTrackingData
            get() = WebCheckoutTrackingData(
                orderNum = orderId ?: "",
                goodsId = productId ?: "",
                currency = currency ?: "",
                amount = amount,
                ifOutBuy = isCloudExtShop,
                payLifecycleId = LifecycleIdHelper.getSecondaryLifecycleId()
            )

        override fun attachSessionId(sessionId: String) {
            this.sessionId = sessionId
        }

        override fun recreateOrderForJwtReload(): Observable<JwtReloadResult> =
            createOrder(payModel, getOrderParamsForWebCheckout(payModel, ctx), 18).map(RecreateOrderForJwtReload::invoke)

        override fun fallbackToGooglePlayBilling(): Subscription {
            reportClient.reportStarting("WebCheckoutFallback", "Falling back to Google Play Billing")
            val agent = GoogleIABAgent.INSTANCE
            val state = PayFlowState()
            state.skuDetails = skuDetails
            state.skuDetailsObservable = Observable.just(skuDetails)
            return standardGpb(hostActivity, payModel, agent, state, GooglePlayBillingFlow(this@GooglePayClient))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(WebCheckoutFallbackSubscriber(hostActivity, this@GooglePayClient, this))
        }

        override fun onWebCheckoutPaySuccess(orderNo: String) {
            hostActivity.finish()
            onSuccess(orderNo)
            release()
        }

        override fun onWebCheckoutPayCancel(reason: String?) {
            hostActivity.finish()
            onCancel(reason)
            release()
        }

        override fun release() {
            sessionId?.let { WebCheckoutSessionRegistry.remove(it) }
        }
    }
}
