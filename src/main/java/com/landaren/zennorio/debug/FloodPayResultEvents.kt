/*
 * Debug action that sends 1000 pay reports through KibanaManager in a row. Each report has a fresh
 * empty map, the FLOAT_CLIENT_PAY_RESULT step and a fixed failure message with no order number,
 * unless the runtime director redirects index 0.
 */
package com.landaren.zennorio.debug

import app.input.KibanaManager
import com.landaren.zennorio.commonlib.manager.PayStep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
@property runtimeDirector: RuntimeDirector
 */
object FloodPayResultEvents : () -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector = FloodPayResultEvents.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2975498d", 0)) {
            runtimeDirector.invocationDispatch("-2975498d", 0, this, *EmptyArgs.EMPTY)
        } else {
            repeat(1000) {
                KibanaManager.instance
                    .reportPay(mutableMapOf<String, Any>(), PayStep.FLOAT_CLIENT_PAY_RESULT, "type is failed,orderNo is ")
            }
        }
    }
}
