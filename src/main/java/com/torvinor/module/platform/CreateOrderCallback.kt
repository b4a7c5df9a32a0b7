/*
 * Handles the create-order reply. On success the progress view is hidden and the order number, the
 * amount as Int, the foreign serial and the encoded order are passed to the callback given at
 * construction. A null entity or a failure reports pay result -109. On failure the user also sees
 * a notice, and the progress view is hidden last.
 */
package com.torvinor.module.platform

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.view.EnsureTipsDialog
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.support.ToastUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class CreateOrderCallback(private val callback: (String, Int, String, String) -> Unit) : ComboResponseCallback<PlatformApiServer.CreateOrderEntity?>() {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onFailure(code: Int, t: Throwable) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(1)) {
                runtime.invocationDispatch(1, this, arrayOf(code, t))
                return
            }
        }
        // Codes 135 and 122 show the throwable's message in a dialog whose single OK button
        // dismisses it. Any other code shows a localized toast instead.
        when (code) {
            135, 122 -> {
                EnsureTipsDialog(SDKConfig.instance.activity, t.message, PlatformTools.getString("tips_ok")).apply {
                    setEnsureListener {
                        dismiss()
                    }
                }.show()
            }
            else -> {
                ToastUtils.show(PlatformTools.getString("createOrder_failed"))
            }
        }

        // The pay result is reported after the user-facing notice, whatever the code was.
        CallbackManager.instance.callPayResult(-109, "create order failed,code is $code and the msg is ${t.message}")

        ProgressViewUtils.hide(SDKConfig.instance.activity)
    }

    override fun onSuccess(entity: PlatformApiServer.CreateOrderEntity?) {
        m__m?.let { runtime ->
            if (runtime.isRedirect(0)) {
                runtime.invocationDispatch(0, this, arrayOf(entity))
                return
            }
        }

        // The view is hidden before the null check, so it closes on both outcomes.
        ProgressViewUtils.hide(SDKConfig.instance.activity)

        if (entity == null) {
            CallbackManager.instance.callPayResult(-109, "create order failed,the data is null!")
            return
        }

        // The arguments follow the callback's (String, Int, String, String) order, with amount
        // converted by toInt().
        callback(entity.orderNo, entity.amount.toInt(), entity.foreignSerial, entity.encodeOrder)
    }
}
