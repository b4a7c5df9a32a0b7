/*
 * Handles a payment result for two panels, each acting only on a result code of 0. The outer class
 * calls onPaySucceeded on the expand view's view model, and V2 calls refreshAfterPay on the V2
 * panel's view model.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.zennorio.interfaces.pay.PayResult
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class PayResultRetryHandler(
    val expandView: FloatClickExpandView,
) : (PayResult) -> Unit {

    override fun invoke(result: PayResult) {
        val director: RuntimeDirector? = runtimeDirector
        if (director != null && director.isRedirect("3e2939da", 0)) {
            director.invocationDispatch("3e2939da", 0, this, result)
        } else if (result.code == 0) {
            expandView.viewModel.onPaySucceeded()
        }
    }
    companion object {

        // Hotfix hook: when set and redirecting, calls are dispatched to it.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /** The same action for the V2 panel. */
    class V2(private val view: FloatClickExpandViewV2) : (PayResult) -> Unit {
        /**
         * Unlike the outer handler, this nested one has no redirect check, so it runs the code
         * test below on every call.
         */
        override fun invoke(result: PayResult) {
            if (result.code == 0) {
                FloatClickExpandViewV2.getViewModel(view).refreshAfterPay()
            }
        }
    }
}
