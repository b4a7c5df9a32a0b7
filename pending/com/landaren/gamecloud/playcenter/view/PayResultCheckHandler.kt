/*
 * Reacts to a payment result by telling the expand view's view model that payment succeeded, but
 * only when the result code is 0; other codes are ignored.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.zennorio.interfaces.pay.PayResult
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class PayResultCheckHandler(
    val expandView: FloatClickExpandView,
) : (PayResult) -> Unit {

    override fun invoke(result: PayResult) {
        val director: RuntimeDirector? = runtimeDirector
        // The else-if keeps the success handling from also running once the call is redirected.
        if (director != null && director.isRedirect("3ce51d43", 0)) {
            director.invocationDispatch("3ce51d43", 0, this, result)
        } else if (result.code == 0) {
            expandView.viewModel.onPaySucceeded()
        }
    }
    companion object {

        // Hotfix hook: when set and redirecting, calls are dispatched to it.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
