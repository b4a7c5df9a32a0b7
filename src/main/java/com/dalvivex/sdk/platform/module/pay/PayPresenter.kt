/*
 * Connects PayActivity to a fresh PayModel. pay starts the given client's startPayFlow with the
 * activity ComboApplication reports as current and the presenter's mModel, unless m__m redirects
 * index 0.
 */
package com.dalvivex.sdk.platform.module.pay

import com.torvinor.openapi.ComboApplication
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient

/**
 * 支付展示层
 */
class PayPresenter(activity: PayActivity) : BaseMvpPresenter<PayActivity, PayModel>(activity, PayModel()) {
    
    fun pay(payClient: AbstractPayClient) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf(payClient))
            return
        }
        // The activity is looked up at call time, not taken from the PayActivity this presenter
        // was built with.
        payClient.startPayFlow(ComboApplication.getCurrentActivity(), mModel)
    }
    
    companion object {
        
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
