/*
 * Handles the create-order response and translates it for ICreateOrderIdCallback. On failure it
 * maps the cause to a result code and shows an alert or toast depending on the cause. It then
 * notifies the callback and hides the progress view. A non-null entity is reported to attribution
 * as an order, and its order number, amount, foreign serial and encoded order are passed on.
 */
package com.landaren.combo.account

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.support.ToastUtils

internal class CreateOrderIdResponseCallback(
    private val createOrderIdCallback: ComboLoginManager.ICreateOrderIdCallback,
    private val productId: String?
) : ComboResponseCallback<PlatformApiServer.CreateOrderEntity>() {
    override fun onFailure(code: Int, t: Throwable) {
        // resultCode keeps the server code only for PAY_ERROR_CAUSE_GOODS_PLATFORM; every other
        // cause is reported as -109, while the message text still carries the original code.
        var resultCode = code
        val msg = t.message ?: ""
        when (code) {
            IAccountModule.PAY_ERROR_CAUSE_GOODS_PLATFORM -> {}
            IAccountModule.PAY_ERROR_CAUSE_AI, IAccountModule.PAY_ERROR_CAUSE_RISK -> {
                resultCode = -109
                // The third argument is true only when the configuration is not oversea.
                CommonUIManager.showDefaultNativeAlert(
                    msg,
                    PlatformTools.getString("tips_ok"),
                    !ConfigCenter.currentConfig().isOversea
                )
            }

            else -> {
                resultCode = -109
                ToastUtils.show(PlatformTools.getString("createOrder_failed"))
            }
        }
        createOrderIdCallback.onFailure(
            resultCode,
            "create order failed,code is $code and the msg is $msg"
        )
        ProgressViewUtils.hide(
            SDKConfig.instance.activity
        )
    }

    override fun onSuccess(model: PlatformApiServer.CreateOrderEntity?) {
        // The progress view is hidden before the null check, so it is cleared on both outcomes.
        ProgressViewUtils.hide(
            SDKConfig.instance.activity
        )
        if (model == null) {
            createOrderIdCallback.onFailure(-109, "create order failed,the data is null!")
            return
        }
        // currencyType is fixed to CNY, and a missing productId or orderNo is sent as an empty
        // string.
        ComboInternal.attributionInternal()?.reportOrder(
            mapOf(
                "currencyAmount" to model.amount.toString(),
                "currencyType" to "CNY",
                "productID" to (productId ?: ""),
                "transactionId" to (model.orderNo ?: "")
            )
        )

        // The amount goes to the callback through toInt, while attribution above received its
        // toString form.
        createOrderIdCallback.onSuccess(
            model.orderNo,
            model.amount.toInt(),
            model.foreignSerial,
            model.encodeOrder
        )
    }
}
