/*
 * Handles a pay result by asking the view model to refresh, but only when the result code is 0;
 * any other code is ignored.
 */
package com.landaren.gamecloud.playcenter.view

import com.landaren.zennorio.interfaces.pay.PayResult

private class PayResultHandler(private val view: FloatClickExpandViewV2) : (PayResult) -> Unit {
    override fun invoke(result: PayResult) {
        if (result.code == 0) {
            FloatClickExpandViewV2.getViewModel(view).refreshAfterPay()
        }
    }
}
