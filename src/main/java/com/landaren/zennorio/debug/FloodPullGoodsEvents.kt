/*
 * Debug action that sends 1000 pay reports through KibanaManager, each with the
 * FLOAT_PULL_GOODS_FAILED step and no message, unless an installed runtime director redirects
 * index 0.
 */
package com.landaren.zennorio.debug

import app.input.KibanaManager
import com.landaren.zennorio.commonlib.manager.PayStep
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
@property runtimeDirector: RuntimeDirector
 */
object FloodPullGoodsEvents : () -> Unit {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke() {
        val runtimeDirector = FloodPullGoodsEvents.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2975498e", 0)) {
            runtimeDirector.invocationDispatch("-2975498e", 0, this, *EmptyArgs.EMPTY)
        } else {
            // Each iteration builds a new empty map, so the 1000 reports share no mutable map.
            repeat(1000) {
                KibanaManager.instance.reportPay(mutableMapOf<String, Any>(), PayStep.FLOAT_PULL_GOODS_FAILED)
            }
        }
    }
}
