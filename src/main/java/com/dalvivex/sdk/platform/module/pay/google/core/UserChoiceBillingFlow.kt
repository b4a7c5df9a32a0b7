/*
 * Runs one Google Play user choice billing purchase as a single Rx chain and ends with an outcome
 * that either finishes a Google Play purchase or carries a cashier URL for developer billing.
 * execute makes sure the billing client runs the user choice program, takes the first SKU detail,
 * builds a context from the pay-plat reply and pre-creates a Google order, then shows the choice
 * UI on the main thread. The user's choice decides the branch: a Google Play choice finishes the
 * pre-created order, and a developer billing choice creates a second order and builds the cashier
 * URL. All steps read and write shared purchase state on host, such as amount, currency and
 * product, so the order of steps matters.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity

import com.torvinor.framework.utils.ComboLog
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.AccountUtils
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.entity.CreateOrderEntity
import com.dalvivex.sdk.platform.entity.GoogleOrder
import com.dalvivex.sdk.platform.entity.PayPlatInfo
import com.dalvivex.sdk.platform.entity.PriceTier
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.google.GoogleIABAgent
import com.dalvivex.sdk.platform.module.pay.google.compat.ProductDetailCompat
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowOutcome
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowState
import com.dalvivex.sdk.platform.module.pay.webcheckout.WebCheckoutUrlBuilder
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.ListAppPayPlatEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.UserChoiceBillingEvent

import rx.android.schedulers.AndroidSchedulers

import rx.Observable

/**
 * User Choice Billing 流程：确保 BillingClient 处于 User Choice Billing 程序 → 解析 SKU → 预先创建 GPB 订单
 * → 拉起 Google 选择界面，并按用户选择分流到 Google Play 结算或开发者收银台。
 */
class UserChoiceBillingFlow(
    private val host: GooglePayClient
) {

    /**
     * User Choice Billing 下单与构建收银台所需的上下文。
     */
    data class UserChoiceBillingContext(
        val payModel: PayModel,
        val payPlatInfo: PayPlatInfo,
        val amount: Int,
        val currency: String,
        val storeCountry: String?,
        val displayMode: String?,
        val showOrderList: Boolean,
        val showNotice: Boolean,
        val payPlatNames: List<String>
    )

    /**
     * Each step runs only after the one before it emits, so any error stops the rest of the chain.
     * If the SKU source completes without a value, the chain completes with no outcome.
     */
    fun execute(
        activity: Activity,
        payModel: PayModel,
        payAgent: GoogleIABAgent,
        state: PayFlowState
    ): Observable<PayFlowOutcome> {
        ComboLog.d(
            "[UserChoiceBilling] execute start productId=${host.productId}, " +
            "targetProgram=${payAgent.targetProgram}, readyProgram=${payAgent.readyProgram}"
        )

        /**
         * Destructuring pairs and triples carry the SKU, context and pre-created order forward, so
         * launchBillingFlow gets all three at once.
         */
        return ensureUserChoiceBillingEnabled(payAgent)
            .flatMap {
                // The SKU value is discarded after the program check, which only gates the chain.
                resolveSkuDetails(state)
            }
            .flatMap { skuDetails ->
                prepareUserChoiceBillingContext(payModel, state).map { context -> skuDetails to context }
            }
            .flatMap { (skuDetails, context) ->
                createUserChoiceBillingOrder(context).map { googleOrder -> Triple(skuDetails, context, googleOrder) }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { (skuDetails, context, googleOrder) ->
                launchBillingFlow(
                    activity = activity,
                    iabAgent = payAgent,
                    skuDetails = skuDetails,
                    flowState = state,
                    context = context,
                    googleOrder = googleOrder
                )
            }
    }

    /**
     * 确认 BillingClient 正在以 User Choice Billing 程序运行，
     * 必要时通过 rebuildForUserChoiceBilling 重建客户端。
     * 通过 readyProgram 检测（非回调中的 targetProgram）。
     */
    private fun ensureUserChoiceBillingEnabled(
        iabAgent: GoogleIABAgent
    ): Observable<Unit> {
        // 检查客户端是否已在使用 User Choice Billing 程序
        if (iabAgent.readyProgram == GoogleIABAgent.BillingProgram.USER_CHOICE_BILLING) {
            // The check uses readyProgram, not targetProgram, so a client that was only asked for
            // the program but is not yet running it still gets rebuilt.
            ComboLog.d("[UserChoiceBilling] BillingClient already configured for User Choice Billing")
            return Observable.just(Unit)
        }

        ComboLog.d("[UserChoiceBilling] Rebuilding BillingClient for User Choice Billing")
        host.reportClient.reportStarting("BillingClientRebuild", "Rebuilding BillingClient for USER_CHOICE_BILLING")

        // The emitter completes only from the rebuild callback and never signals onError, so a
        // rebuild that never calls back leaves the chain waiting.
        return Observable.create { subscriber ->
            iabAgent.rebuildForUserChoiceBilling { billingClient ->
                if (!subscriber.isUnsubscribed()) {
                    ComboLog.d(
                        "[UserChoiceBilling] Rebuild callback state=${billingClient.connectionState}, " +
                        "isReady=${billingClient.isReady}, targetProgram=${iabAgent.targetProgram}, " +
                        "readyProgram=${iabAgent.readyProgram}"
                    )
                    // Readiness only decides which report is sent; both branches fall through to
                    // the same emission.
                    if (billingClient.isReady) {
                        host.reportClient.reportSuccess(
                            "BillingClientRebuild",
                            "BillingClient rebuilt with USER_CHOICE_BILLING"
                        )
                    } else {
                        host.reportClient.reportFailure(
                            "BillingClientRebuild",
                            BillingProgramException("BillingClient rebuild callback received non-ready client (state=${billingClient.connectionState})"),
                            "BillingClient rebuild for USER_CHOICE_BILLING did not reach ready state: "
                        )
                    }
                    // Unit is emitted even when the client did not reach ready, so the chain goes
                    // on to resolve the SKU and create the order either way.
                    subscriber.onNext(Unit)
                    subscriber.onCompleted()
                }
            }
        }
    }

    /**
     * 解析 User Choice Billing 流程的 SKU 详情。
     */
    private fun resolveSkuDetails(flowState: PayFlowState): Observable<ProductDetailCompat> {
        // take(1) keeps a source that emits several times from creating more than one order and
        // launching more than one choice UI.
        return flowState.skuDetailsObservable
            .take(1)
            .doOnNext { skuDetails ->
                ComboLog.d("[UserChoiceBilling] SKU resolved product=${host.productId}, currency=${skuDetails.priceCurrencyCode}, price=${skuDetails.price}")
            }
    }

    /**
     * 解析 User Choice Billing 预购 context：pay_plat 配置、展示选项等。
     */
    private fun prepareUserChoiceBillingContext(
        payModel: PayModel,
        flowState: PayFlowState
    ): Observable<UserChoiceBillingContext> {
        // A missing reply or a missing pay_plats list becomes an empty list, so both cases reach
        // the not-found error below. The name match ignores case.
        val googleUcbPayPlatInfo = flowState.listAppPayPlatReply
            ?.payPlats
            .orEmpty()
            .firstOrNull { it.name.equals(PayPlat.GoogleUserChoiceBilling.displayName, ignoreCase = true) }

        if (googleUcbPayPlatInfo == null) {
            host.reportClient.reportFailure(
                "UserChoiceBillingCreateOrder",
                null,
                "UserChoiceBilling: google_user_choice_billing plat not found in pay_plats"
            )
            return Observable.error(OSException("google_user_choice_billing plat not found in pay_plats"))
        }

        // The field flowState.skuDetails is checked separately from the observable value resolved
        // earlier, and the chain stops if this field is null.
        if (flowState.skuDetails == null) {
            MDKOSTracker.trackListAppPayPlat(ListAppPayPlatEvent.TYPE_GOOGLE_PAY, ListAppPayPlatEvent.STAGE_INVALID_RESPONSE_FALLBACK)
            host.reportClient.reportFailure(
                "UserChoiceBillingCreateOrder",
                null,
                "UserChoiceBilling: skuDetails not available for pricing"
            )
            return Observable.error(OSException("UserChoiceBilling: skuDetails not available"))
        }

        // currency is stored as an empty string when host.currency is null. The context captures
        // the amount and currency as they are now, before a developer billing choice overwrites
        // them on host.
        return Observable.just(
            UserChoiceBillingContext(
                payModel = payModel,
                payPlatInfo = googleUcbPayPlatInfo,
                amount = host.amount,
                currency = host.currency ?: "",
                storeCountry = flowState.storeCountry,
                displayMode = flowState.listAppPayPlatReply?.displayMode,
                showOrderList = flowState.listAppPayPlatReply?.showOrderList ?: false,
                showNotice = flowState.listAppPayPlatReply?.showNotice ?: false,
                payPlatNames = flowState.listAppPayPlatReply?.payPlats?.map { it.name }
                    ?: listOf(PayPlat.GoogleUserChoiceBilling.displayName)
            )
        )
    }

    /**
     * 在拉起 Google 选择界面前预先创建 GPB 订单。
     */
    private fun createUserChoiceBillingOrder(
        context: UserChoiceBillingContext
    ): Observable<GoogleOrder> {
        // The Google order is created before the choice UI is shown, so a Google Play choice can
        // finish an order that already exists.
        host.reportClient.reportStarting(
            "CreateOrder",
            "Creating GPB order for UCB before Google choice UI"
        )

        val orderParams = host.getOrderParamsForGpbPreOrder(context.payModel)
        // The order result is reduced to its googleOrder. launchBillingFlow keeps that order and
        // passes it to the Google Play branch.
        return host.createOrder(context.payModel, orderParams, 2)
            .map { orderResult -> orderResult.googleOrder }
    }

    /**
     * 处理 User Choice Billing 中 Google 已预处理支付的情况。
     * 完成已存在的 Google 订单，而非创建新的第三方订单。
     */
    private fun handleGooglePlayChoice(
        iabAgent: GoogleIABAgent,
        choice: GoogleIABAgent.UserChoiceBillingResult.GooglePlay,
        flowState: PayFlowState,
        googleOrder: GoogleOrder
    ): Observable<PayFlowOutcome> {
        ComboLog.d("[UserChoiceBilling] choice result: GooglePlay purchases=${choice.purchases.size}")
        // The pre-created order is stored in the shared flow state first, so
        // finishExistingGoogleOrder and later readers of the state see the same order.
        flowState.googleOrder = googleOrder
        // A new GooglePlayBillingFlow built on the same host does the finishing. Its order number
        // becomes the outcome.
        return GooglePlayBillingFlow(host)
            .finishExistingGoogleOrder(iabAgent, choice.purchases, flowState.googleOrder)
            .map<PayFlowOutcome> { orderNo -> PayFlowOutcome.GooglePlayBillingFinished(orderNo) }
    }

    /**
     * 处理 User Choice Billing 中用户选择开发者计费的情况。
     */
    private fun handleDeveloperBillingChoice(
        choice: GoogleIABAgent.UserChoiceBillingResult.AlternativeBilling,
        context: UserChoiceBillingContext
    ): Observable<PayFlowOutcome> {
        val externalTransactionToken = choice.details.externalTransactionToken
        ComboLog.d("[UserChoiceBilling] choice result: AlternativeBilling tokenLen=${externalTransactionToken.length}, products=${choice.details.products.size}")
        // The developer billing price comes from the matched pay plat's price tier, not from the
        // Google SKU.
        val priceTier = context.payPlatInfo.priceTier
        if (priceTier == null) {
            host.reportClient.reportFailure(
                "UserChoiceBillingCreateOrder",
                null,
                "UserChoiceBilling: price_tier is null for developer billing plat ${context.payPlatInfo.name}"
            )
            return Observable.error<PayFlowOutcome>(OSException("UserChoiceBilling: price_tier is null for developer billing"))
        }

        // host.currency and host.amount are overwritten here, and later readers of host get the
        // tier values. amount uses toIntOrNull, so "499" becomes 499, while "4.99" or an empty
        // string becomes 0.
        host.currency = priceTier.currency
        host.amount = priceTier.price.toIntOrNull() ?: 0

        // The cashier URL is built only after the developer order returns, because it needs that
        // order's jwt, orderNo and cluster. A null orderNo is passed as an empty string.
        return createDeveloperBillingOrder(
            context = context,
            externalTransactionToken = externalTransactionToken,
            priceTier = priceTier
        ).map<PayFlowOutcome> { createOrderEntity ->
            val cashierUrl = buildCashierUrl(
                context = context,
                priceTier = priceTier,
                jwt = createOrderEntity.jwt,
                orderNo = createOrderEntity.orderNo ?: "",
                cluster = createOrderEntity.cluster
            )
            ComboLog.d("[UserChoiceBilling] Cashier URL built (len=${cashierUrl.length})")
            // Tracking passes the tier amount and currency as overrides. store_currency still gets
            // the context currency that was captured before the overwrite.
            trackUserChoiceBillingStage(
                stage = UserChoiceBillingEvent.STAGE_CHOSE_DEVELOPER_BILLING,
                billingOption = PayPlat.GoogleUserChoiceBilling.displayName,
                context = context,
                amount = host.amount,
                currency = priceTier.currency
            )
            // displayMode comes from the pay-plat reply and is passed along with the URL.
            PayFlowOutcome.ReadyToLaunchUserChoiceBilling(cashierUrl, context.displayMode)
        }.onErrorResumeNext { throwable ->
            ComboLog.d("[UserChoiceBilling] UCB developer billing createOrder failed: ${throwable.message}")
            // The error is only logged and passed on unchanged. The failure report was already
            // sent in createDeveloperBillingOrder.
            Observable.error<PayFlowOutcome>(throwable)
        }
    }

    /**
     * Creates the server order for the developer billing branch, using the Google external
     * transaction token and the tier price.
     */
    private fun createDeveloperBillingOrder(
        context: UserChoiceBillingContext,
        externalTransactionToken: String,
        priceTier: com.dalvivex.sdk.platform.entity.PriceTier
    ): Observable<CreateOrderEntity> {
        host.reportClient.reportStarting(
            "UserChoiceBillingCreateOrder",
            "Creating developer billing order for UCB"
        )
        // The order params use PayPlat.GlobalPaymentPC with the tier, the external transaction
        // token and the store country from the context.
        val orderParams = host.getOrderParamsForUserChoiceBilling(
            context.payModel,
            PayPlat.GlobalPaymentPC,
            priceTier,
            externalTransactionToken,
            context.storeCountry
        )
        return host.createOrder(context.payModel, orderParams, 18)
            .map { orderResult ->
                val createOrderEntity = orderResult.createOrderEntity
                // The success report includes orderNo, which may be null here. Callers map a null
                // orderNo to an empty string.
                host.reportClient.reportSuccess(
                    "UserChoiceBillingCreateOrder",
                    "UCB developer billing createOrder succeeded",
                    "orderNo=${createOrderEntity.orderNo}"
                )
                createOrderEntity
            }
            .doOnError { throwable ->
                host.reportClient.reportFailure(
                    "UserChoiceBillingCreateOrder",
                    throwable,
                    "UCB developer billing createOrder failed: "
                )
            }
    }

    // 构建开发者计费的外部收银台 URL：商品参数签名后，与账号、订单及展示选项一起拼入支付参数，
    // 可选支付方式使用 listAppPayPlat 返回的 pay_plats 名称。
    private fun buildCashierUrl(
        context: UserChoiceBillingContext,
        priceTier: com.dalvivex.sdk.platform.entity.PriceTier,
        jwt: String,
        orderNo: String,
        cluster: String?
    ): String {
        val locale = SdkConfig.getInstance().lang
        val accountInfo = AccountUtils.getAccountInfo4Pay()
        // A missing account gives an empty account value rather than an error.
        val accountParams = hashMapOf("account" to (accountInfo?.uid ?: ""))
        val cacheUrlId = LifecycleIdHelper.getSecondaryLifecycleId()

        val goodsParams = WebCheckoutUrlBuilder.buildGoodsParams(
            priceTier.price,
            priceTier.currency,
            host.productId,
            host.productName,
            host.priceTier
        )
        // The sign is computed over a mutable copy of goodsParams, so the map passed to
        // buildPaymentParamsJson is the one that was signed.
        val sign = HttpCompleteUtils.generateSign(goodsParams.toMutableMap())
        val redirectUrl = WebCheckoutUrlBuilder.getRedirectUrl()

        val payParamsJson = WebCheckoutUrlBuilder.buildPaymentParamsJson(
            sign,
            locale,
            goodsParams,
            accountParams,
            jwt,
            orderNo,
            cacheUrlId,
            redirectUrl,
            context.showOrderList,
            context.showNotice
        )
        // A null cluster is passed as an empty string. The payment options are the pay-plat names
        // captured in the context.
        return WebCheckoutUrlBuilder.buildExternalCashierUrl(payParamsJson, cluster ?: "", context.payPlatNames)
    }

    /**
     * Runs on the main thread because of the observeOn in execute, so the tracking event and the
     * choice UI start there.
     */
    private fun launchBillingFlow(
        activity: Activity,
        iabAgent: GoogleIABAgent,
        skuDetails: ProductDetailCompat,
        flowState: PayFlowState,
        context: UserChoiceBillingContext,
        googleOrder: GoogleOrder
    ): Observable<PayFlowOutcome> {
        ComboLog.d("[UserChoiceBilling] launching BillingFlow")
        // No amount or currency overrides are passed, so this event uses the context values from
        // before any choice.
        trackUserChoiceBillingStage(
            stage = UserChoiceBillingEvent.STAGE_LAUNCH_BILLING,
            billingOption = PayPlat.GoogleUserChoiceBilling.displayName,
            context = context
        )
        // Each choice emitted by the agent is routed to exactly one of the two handlers.
        return iabAgent.launchGoogleIABWithUserChoiceBillingObservable(activity, skuDetails)
            .flatMap { choice ->
                when (choice) {
                    is GoogleIABAgent.UserChoiceBillingResult.GooglePlay -> handleGooglePlayChoice(
                        iabAgent = iabAgent,
                        choice = choice,
                        flowState = flowState,
                        googleOrder = googleOrder
                    )
                    is GoogleIABAgent.UserChoiceBillingResult.AlternativeBilling -> handleDeveloperBillingChoice(choice, context)
                }
            }
    }

    /**
     * Sends a user choice billing tracking event. amount and currency default to the context
     * values, while store_currency always takes the context currency. A null product id is sent as
     * an empty goods_id.
     */
    private fun trackUserChoiceBillingStage(
        stage: Int,
        billingOption: String,
        context: UserChoiceBillingContext,
        amount: Int = context.amount,
        currency: String = context.currency
    ) {
        MDKOSTracker.trackUserChoiceBilling(
            UserChoiceBillingEvent.TYPE_GOOGLE_PAY,
            stage,
            hashMapOf(
                "goods_id" to (host.productId ?: ""),
                "currency" to currency,
                "amount" to amount.toString(),
                "billing_option" to billingOption,
                "store_country" to (context.storeCountry ?: ""),
                "store_currency" to context.currency
            )
        )
    }
}
