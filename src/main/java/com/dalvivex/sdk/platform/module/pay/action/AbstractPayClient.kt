/*
 * Drives one in-app purchase from start to a single reported outcome, and keeps the product and
 * order fields it reports on. Calling pay() records the start, checks that the SDK is initialised,
 * that an account is logged in and not a guest, and that a product id is set. If all of that
 * passes, it hands this object to SdkActivity, which hosts the payment screen; a subclass runs the
 * real flow through startPayFlow. The outcome comes back through onSuccess, onFailure or onCancel.
 * Each of these clears payFlag and reports to the data report client, the pay tracker and the
 * caller's callback.
 */
package com.dalvivex.sdk.platform.module.pay.action

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import com.torvinor.openapi.ComboApplication
import com.landaRen.support.http.APIException
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.net.rxadapter.HttpException
import com.landaren.combo.support.ToastUtils
import com.landaren.platform.utilities.LifecycleIdHelper
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.callback.PayCallback
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.utils.BusinessDataReportClient
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.init.InitManager
import com.dalvivex.sdk.platform.module.pay.PayModel
import com.dalvivex.sdk.platform.module.pay.PayToastUtils
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.PayEvent

import java.io.Serializable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

abstract class AbstractPayClient : Serializable {

    var amount = 0

    var callback: PayCallback? = null

    /**
     * Set by pay() and cleared by every outcome method, so terminate() can tell a payment that
     * started but never reported a result.
     */
    private var payFlag = false

    var productName: String? = ""

    var productId: String? = ""
    var currency: String? = ""

    var productDesc: String? = ""
    var productType: String = ""

    var orderId: String? = ""

    var notifyUrl: String? = ""

    var goodsPlat: String? = ""

    var bizMeta: String? = ""

    var expend: String? = ""

    var priceTier: String? = ""

    /**
     * Open so subclasses can override it. It picks the if_out_buy value in every tracker event and
     * is passed to the failed-payment toast check.
     */
    open var isCloudExtShop = false

    val dataReportClient = BusinessDataReportClient()

    /**
     * Runs the guards in a fixed order and stops at the first one that fails. Each failure goes
     * through onFailure, so payFlag is cleared and the callback fires, and block never runs.
     */
    private fun check(block: () -> Unit) {
        if (!InitManager.isInit()) {
            onFailure(OSTools.getString("network_json_error"), OSTools.getString("init_first"))
            return
        }
        if (SdkConfig.getInstance().currentAccountEntity == null) {
            onFailure(OSTools.getString("login_first"), OSTools.getString("login_first"))
            return
        }
        // An account type of 3 is refused as a guest purchase. Only this guard may also show a
        // toast, and only when PayToastUtils allows it for this shop and product.
        if (SdkConfig.getInstance().currentAccountEntity.type == 3) {
            val message = OSTools.getString("guest_pay_error")
            val detail = OSTools.getString("guest_pay_error")
            if (PayToastUtils.shouldShowPayFailedToast(isCloudExtShop,productId)) {
                ToastUtils.show(detail)
            }
            onFailure(message, detail)
            return
        }
        if (TextUtils.isEmpty(productId)) {
            onFailure(OSTools.getString("network_json_error"), "empty productId")
            return
        }
        block()
    }

    /**
     * Puts this whole client into the intent under "pay". That is why the class implements
     * Serializable, and why every field must be serializable. SINGLE_TOP stops a second
     * SdkActivity from stacking if one is already on top.
     */
    private fun startPayActivity() {
        val currentActivity = ComboApplication.getCurrentActivity()
        val intent = Intent(currentActivity, SdkActivity::class.java)
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.pay.PayActivity")
        intent.putExtra("pay", this)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        currentActivity.startActivity(intent)
    }

    /**
     * Null fields are sent as empty strings. Region, uid and game come from the current game
     * config when this runs, not when the client was built.
     */
    fun addBaseReportData() {
        dataReportClient.setData(
            "productId" to (productId ?: ""),
            "productDesc" to (productDesc ?: ""),
            "productType" to productType,
            "orderId" to (orderId ?: ""),
            "notifyUrl" to (notifyUrl ?: ""),
            "expend" to (expend ?: ""),
            "productName" to (productName ?: ""),
            "currency" to (currency ?: ""),
            "region" to SdkConfig.getInstance().gameConfig.region,
            "uid" to SdkConfig.getInstance().gameConfig.roleId,
            "game" to SdkConfig.getInstance().gameConfig.gameKey
        )
    }

    /**
     * Turns an error into text for the user. Any network-level exception maps to "check_network",
     * and anything not matched falls back to "network_json_error".
     */
    fun getErrMsg(throwable: Throwable?): String {
        return when (throwable) {
            is APIException -> {
                throwable.describe ?: OSTools.getString("network_json_error")
            }

            is OSException -> {
                // Example: "Launching billing failed | timeout" gives "user_payment_failed". The
                // exact message "Launching billing failed | user canceled" falls through to
                // "network_json_error".
                if (throwable.message?.startsWith("Launching billing failed") == true
                    && !TextUtils.equals(
                        throwable.message,
                        "Launching billing failed | user canceled"
                    )
                ) {
                    OSTools.getString("user_payment_failed")
                } else {
                    OSTools.getString("network_json_error")
                }
            }

            is HttpException -> {
                OSTools.getString("check_network")
            }

            is UnknownHostException -> {
                OSTools.getString("check_network")
            }

            is SocketTimeoutException -> {
                OSTools.getString("check_network")
            }

            is ConnectException -> {
                OSTools.getString("check_network")
            }

            else -> {
                OSTools.getString("network_json_error")
            }
        }
    }

    abstract fun getTrackPayType(): Int

    /**
     * With cancelled = false the result is treated as pending. It is reported as a success handed
     * off to FE, and it returns before the tracker call, so no failure stage is tracked for it.
     * The callback still gets onCancel in both cases.
     */
    fun onCancel(message: String? = "", cancelled: Boolean = true) {
        callback?.onCancel(message)
        payFlag = false
        if (cancelled) {
            dataReportClient.reportFailure("PayEnd", null, "pay cancel | $message")
        } else {
            // pending:将结果交给FE，视为成功
            dataReportClient.reportSuccess("PayEnd", "pay pending: handed off to FE | $message")
            return
        }
        MDKOSTracker.trackPay(
            getTrackPayType(),
            PayEvent.STAGE_PAY_FAILURE,
            mapOf(
                KEY_ORDER_NUM to (orderId ?: ""),
                KEY_PAY_RESULT to PAY_RESULT_CANCEL,
                KEY_PAY_LIFECYCLE_ID to LifecycleIdHelper.getSecondaryLifecycleId(),
                KEY_GOODS_ID to (productId ?: ""),
                KEY_CURRENCY to (currency ?: ""),
                KEY_AMOUNT to amount,
                KEY_IF_OUT_BUY to (if(isCloudExtShop) IF_OUT_BUY_TRUE else IF_OUT_BUY_FALSE),
            )
        )
    }

    /**
     * The code defaults to -999 when the caller gives none. The report, then the callback, then
     * the tracker all run even when the callback is null.
     */
    fun onFailure(
        title: String?,
        message: String? = "",
        code: Int = -999
    ) {
        dataReportClient.reportFailure("PayEnd", null, "pay failure | $message")
        callback?.onFailed(code, title, message)
        payFlag = false
        MDKOSTracker.trackPay(
            getTrackPayType(),
            PayEvent.STAGE_PAY_FAILURE,
            mapOf(
                KEY_ORDER_NUM to (orderId ?: ""),
                KEY_PAY_RESULT to PAY_RESULT_FAIL,
                KEY_PAY_LIFECYCLE_ID to LifecycleIdHelper.getSecondaryLifecycleId(),
                KEY_GOODS_ID to (productId ?: ""),
                KEY_CURRENCY to (currency ?: ""),
                KEY_AMOUNT to amount,
                KEY_IF_OUT_BUY to (if(isCloudExtShop) IF_OUT_BUY_TRUE else IF_OUT_BUY_FALSE),
            )
        )
    }

    fun onSuccess(transactionId: String?) {
        dataReportClient.reportSuccess(
            "PayEnd",
            "pay success",
            transactionId ?: ""
        )
        callback?.onSuccess(transactionId)
        payFlag = false
        val provider = getTrackPayType()
        // The attribution report always sends currencyAmount as "0". Provider 2 maps to
        // "Googlepay", 18 maps to "ExternalPay", and any other value maps to "unknown".
        ComboInternal.attributionInternal()?.reportPay(
            mapOf(
                "currencyAmount" to "0",
                "currencyType" to (currency ?: ""),
                "paymentType" to when (provider) {
                    2 -> {
                        "Googlepay"
                    }

                    18 -> {
                        "ExternalPay"
                    }

                    else -> {
                        "unknown"
                    }
                },
                "transactionId" to (transactionId
                    ?: ""),
                "productID" to (productId ?: "")
            )
        )
        // In the success event, the order number field carries the transaction id rather than
        // orderId.
        MDKOSTracker.trackPay(
            provider,
            PayEvent.STAGE_PAY_SUCCESS,
            mapOf(
                KEY_ORDER_NUM to (transactionId ?: ""),
                KEY_PAY_LIFECYCLE_ID to LifecycleIdHelper.getSecondaryLifecycleId(),
                KEY_GOODS_ID to (productId ?: ""),
                KEY_CURRENCY to (currency ?: ""),
                KEY_AMOUNT to amount,
                KEY_IF_OUT_BUY to (if(isCloudExtShop) IF_OUT_BUY_TRUE else IF_OUT_BUY_FALSE),
            )
        )
    }

    /**
     * A subclass implements this to run the store-specific purchase from the hosting activity. Its
     * outcome must end in one of the three outcome methods so payFlag is cleared.
     */
    abstract fun startPayFlow(activity: Activity, payModel: PayModel)

    /**
     * payFlag is set before check runs, so a failed guard still clears it through onFailure. The
     * base report data is filled in before the start report, so PayStart carries the product
     * fields.
     */
    fun pay() {
        MDKOSTracker.trackPay(getTrackPayType(), PayEvent.STAGE_PAY)
        payFlag = true
        addBaseReportData()
        dataReportClient.reportStarting("PayStart")
        this.check {
            startPayActivity()
        }
    }

    /**
     * Does nothing unless pay() started and no outcome method has run since. In that case it
     * reports a generic failure, so a dropped flow still reaches the callback once.
     */
    fun terminate() {
        if (payFlag) {
            onFailure(OSTools.getString("network_json_error"), "支付异常终止")
        }
    }

    /**
     * Keys and values for the tracker maps built by the outcome methods; for example, if_out_buy
     * is "true" or "false" depending on isCloudExtShop.
     */
    companion object {
        const val KEY_RETCODE = "retcode"
        const val KEY_MESSAGE = "message"
        const val KEY_ORDER_NUM = "orderNum"
        const val KEY_PAY_RESULT = "payResult"
        const val KEY_GOODS_ID = "goods_id"
        const val KEY_PAY_LIFECYCLE_ID = "pay_lifecycle_id"
        const val KEY_CURRENCY = "currency"
        const val KEY_AMOUNT = "amount"
        const val KEY_IF_OUT_BUY = "if_out_buy"
        const val KEY_EXT_ORDER_NUM = "extOrderNum"

        const val PAY_RESULT_SUCCESS = "success"
        const val PAY_RESULT_FAIL = "fail"
        const val PAY_RESULT_CANCEL = "cancel"

        const val IF_OUT_BUY_TRUE = "true"
        const val IF_OUT_BUY_FALSE = "false"
    }
}
