/*
 * Payment-result callback that, on success, starts an 11-tick Rx interval and hands each tick to
 * CountdownTickHandler2, so the wallet and notifications are reloaded repeatedly after a
 * successful payment. Any other result code does nothing.
 */
package com.landaren.zennorio.main.page

import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.interfaces.pay.PayResult
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import lifecycle.bindDestroy

class PayResultCountdownListener2(private val page: MainGameHomePage) :
    Function1<PayResult, Unit> {
    override fun invoke(result: PayResult) {
        val m__m = PayResultCountdownListener2.m__m
        if (m__m != null && m__m.isRedirect("-7cd0c83", 0)) {
            m__m.invocationDispatch("-7cd0c83", 0, this, result)
            return
        }
        if (result.code == PayResult.SUCCESS) {
            // Ticks once per second, 11 times in total
            val onTick: (Long) -> Unit = CountdownTickHandler2(page)
            // interval(0, 1, SECONDS) emits 0 at once and then one value per second; take(11)
            // stops after the value 10, so reloads happen from 0 s through 10 s. The Disposable is
            // passed to bindDestroy with the page's lifecycle owner.
            Observable
                .interval(
                    0, 1,
                    TimeUnit.SECONDS
                ).take(11)
                .applySchedulers()
                .subscribe(onTick)
                .bindDestroy(page.lifecycleOwner)
        }
    }

    companion object {
        // Hotfix runtime hook
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
