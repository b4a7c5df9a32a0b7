/*
 * Keeps one shared OrderRetry, reached through INSTANCE, whose retry call hands off to the
 * finishOrder method of its single adapter.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main.retry

internal class OrderRetry private constructor() {
    @JvmField
    val adapter: OrderRetryAdapter = OrderRetryAdapter()

    private object OrderRetryHolder { val holder = OrderRetry() }

    companion object {
        val INSTANCE: OrderRetry = OrderRetryHolder.holder
    }

    fun retry() { adapter.finishOrder() }
}
