/*
 * Turns a ListAppPayPlatReply into a cashier page that is ready to open, for the web checkout
 * path. execute calls prepareCheckoutOrder, which needs state.skuDetails. It picks the plat,
 * writes currency and amount onto host and creates the order through host. execute then maps that
 * result into a session registered with WebCheckoutSessionRegistry, plus page params from
 * WebCheckoutUrlBuilder. Order creation, session creation and the product fields all come from the
 * shared GooglePayClient host. Failures surface as Observable.error carrying an OSException, and
 * nothing in execute's map runs for them.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

import android.app.Activity

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.constants.PayPlat
import com.dalvivex.sdk.platform.entity.ListAppPayPlatReply
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.google.core.util.CheckoutPrepResult
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowOutcome
import com.dalvivex.sdk.platform.module.pay.google.core.util.PayFlowState
import com.dalvivex.sdk.platform.module.pay.webcheckout.WebCheckoutSessionRegistry
import com.dalvivex.sdk.platform.module.pay.webcheckout.WebCheckoutUrlBuilder
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.ListAppPayPlatEvent


import rx.Observable

/**
 * WebCheckout pay flow of a [GooglePayClient].
 *
 * [prepareCheckoutOrder] picks the cashier plat from pay_plats, creates the order and pairs
 * it with the checkout page context.
 *
 * [execute] registers a WebCheckout session, builds the cashier page params from the order
 * and hands back a [PayFlowOutcome.ReadyToCheckoutPage].
 *
 * The report client is read from [host] at each call site.
 */
internal class WebCheckoutFlow(
    private val host: GooglePayClient
) {

    /**
     * Creates the order for the cashier plat and pairs it with the checkout page context.
     */
    private fun prepareCheckoutOrder(
        payModel: PayModel,
        state: PayFlowState,
        reply: ListAppPayPlatReply
    ): Observable<CheckoutPrepResult> {
        // When m__m is set and isRedirect(1) is true, invocationDispatch with index 1 handles the
        // call and its result is returned as is; otherwise the body below runs, and execute does
        // the same with index 0.
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return runtimeDirector.invocationDispatch(1, this, arrayOf(payModel, state, reply)) as Observable<CheckoutPrepResult>
        }
        // Without skuDetails the flow ends with an error Observable before any plat is chosen or
        // any failure is reported.
        val details = state.skuDetails ?: return Observable.error(
            OSException("skuDetails not available")
        )

        // The cashier plat is the first one that is neither Google Play nor Google external offers.
        val cashierPlatInfo = reply.payPlats.firstOrNull {
            // The comparison ignores case, and when several cashier plats remain, the order of
            // pay_plats decides which one wins.
            !(it.name.equals(PayPlat.GooglePlay.displayName, true) ||
                it.name.equals(PayPlat.GoogleExternalOffers.displayName, true))
        }
        // An empty pay_plats, or one holding only the two Google plats, ends here with a failure
        // report and an error Observable.
        val chosenPlat = cashierPlatInfo ?: run {
            host.reportClient.reportFailure(
                "ExternalPaymentDispatch",
                null,
                "WebCheckout: no cashier plat found in pay_plats"
            )
            return Observable.error(OSException("No cashier plat found in pay_plats"))
        }

        // A chosen plat without priceTier is both tracked as an invalid-response fallback and
        // reported before the flow fails.
        val chosenPriceTier = chosenPlat.priceTier ?: run {
            MDKOSTracker.trackListAppPayPlat(ListAppPayPlatEvent.TYPE_GOOGLE_PAY, ListAppPayPlatEvent.STAGE_INVALID_RESPONSE_FALLBACK)
            host.reportClient.reportFailure(
                "ExternalPaymentDispatch",
                null,
                "WebCheckout: chosen_plat.price_tier is null for ${chosenPlat.name}"
            )
            return Observable.error(OSException("chosen_plat.price_tier is null"))
        }

        val ctx = WebCheckoutUrlBuilder.CheckoutPageContext(
            details.priceCurrencyCode,
            reply,
            chosenPlat,
            chosenPriceTier
        )

        // These writes land on the shared host before the order params are built and the order is
        // created, and they stay set even if createOrder later fails.
        host.currency = ctx.chosenPriceTier.currency
        // Price text that is not a whole number falls back to 0: "499" gives 499, while "4.99"
        // gives 0.
        host.amount = ctx.chosenPriceTier.price.toIntOrNull() ?: 0
        val extraOrderParams = host.getOrderParamsForWebCheckout(payModel, ctx)
        // Only a successful order emits; its entity is bundled with ctx and the same skuDetails,
        // so execute works from the values this step used.
        return host.createOrder(payModel, extraOrderParams, 18).map { createOrderResult ->
            CheckoutPrepResult(ctx, createOrderResult.createOrderEntity, details)
        }
    }

    fun execute(
        hostActivity: Activity,
        payModel: PayModel,
        state: PayFlowState,
        reply: ListAppPayPlatReply
    ): Observable<PayFlowOutcome> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            return runtimeDirector.invocationDispatch(0, this, arrayOf(hostActivity, payModel, state, reply)) as Observable<PayFlowOutcome>
        }
        // Because this runs inside map, session creation and registration happen only after the
        // order is created, once per emitted order result.
        return prepareCheckoutOrder(payModel, state, reply).map { prep ->
            val confirmCluster = prep.createOrderEntity.cluster

            // The order's cluster is handed to the session as its confirm cluster.
            val session = host.createWebCheckoutSession(
                hostActivity,
                payModel,
                prep.ctx,
                prep.skuDetails,
                confirmCluster
            )

            // The returned id links the page outcome back to this session, so it travels in the
            // result beside the page params.
            val sessionId = WebCheckoutSessionRegistry.register(session)

            // Product id, name and price tier are read from host at this moment, not from
            // payModel.
            val pageParams = WebCheckoutUrlBuilder.buildParams(
                prep.ctx,
                prep.createOrderEntity,
                host.productId,
                host.productName,
                host.priceTier
            )

            PayFlowOutcome.ReadyToCheckoutPage(pageParams, sessionId)
        }
    }
    /**
     * While m__m is null, every method runs its own body.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
