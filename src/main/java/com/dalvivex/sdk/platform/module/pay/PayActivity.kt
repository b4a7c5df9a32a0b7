/*
 * Hosts a payment flow inside an SdkActivity. On the first onResume it reads an AbstractPayClient
 * from the launch Intent's "pay" extra, keeps it in payClient and hands it to PayPresenter, which
 * starts the client's flow. onDestroy later calls terminate on that client. Every method first
 * checks the shared m__m director; when it reports isRedirect for that method's index, the call
 * goes through invocationDispatch and the local body is skipped.
 */
package com.dalvivex.sdk.platform.module.pay

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.module.pay.action.AbstractPayClient
import android.content.Intent
import Shared.EmptyArgs

/**
 * 支付页面
 */
class PayActivity(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<PayPresenter>(sdkActivity, intent) {
    
    /**
     * 支付客户端
     */
    @JvmField
    var payClient: AbstractPayClient? = null
    
    /**
     * 待处理的启动 Intent，在 onResume 中取出支付客户端后置空。
     */
    @JvmField
    var pendingIntent: Intent? = intent
    
    /**
     * 将控制权交给支付客户端
     *
     * @param payClient 支付客户端
     */
    private fun pay(payClient: AbstractPayClient) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(payClient))
            return
        }
        
        mPresenter.pay(payClient)
    }
    
    override fun getPresenter() : PayPresenter {
        val runtimeDirector = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY) as PayPresenter
        } else {
            // A new PayPresenter bound to this activity is built on each call that is not
            // redirected.
            PayPresenter(this)
        }
    }
    
    override fun onDestroy() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY)
            return
        }
        
        super.onDestroy()
        
        // payClient is set only when onResume found a valid client, so nothing is terminated if
        // the extra was missing or of another type.
        payClient?.terminate()
    }
    
    override fun onResume() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
            return
        }
        
        super.onResume()
        // A null pendingIntent means the extra was already handled, so later resumes never start a
        // second payment.
        if (null == pendingIntent) {
            return
        }
        
        val pay = pendingIntent?.getSerializableExtra("pay")
        if (pay is AbstractPayClient) {
            payClient = pay
            pay(pay)
        } else {
            // A missing or non-AbstractPayClient extra closes the host activity instead of paying;
            // pendingIntent is still cleared below.
            sdkActivity.finish()
        }
        pendingIntent = null
    }
    
    companion object {
        
        @JvmField
        var m__m: RuntimeDirector? = null
    }
    
}
