/*
 * Turns the outcome of a Google Play payment request into callbacks on the wrapped client.
 * getPayResultSubscriber builds a subscriber that finishes the activity and passes the response
 * body to onSuccess. On an error, it first asks processPayResultAPI whether a known API error case
 * can be handled with its own UI. Each of those cases later finishes the activity and calls
 * onCancel. Any other error finishes the activity at once and is reported either as a user cancel
 * or as a failure carrying a code.
 */
package com.dalvivex.sdk.platform.module.pay.googleV2.core.main

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.landaRen.support.http.APIException
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.dialog.OneButtonDialog
import com.dalvivex.sdk.platform.common.OSException
import com.dalvivex.sdk.platform.common.http.NoContextSubscriber
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.module.pay.agegate.PaymentAgeValidator
import java.io.Serializable

class ExtendGooglePayClientAdapter(@JvmField val client: ExtendGooglePayClient) : Serializable {
    /**
     * Returns true when a branch has claimed the error, so the caller must not report it again. In
     * that case the shown UI's callback later does the finish and cancel. Branches are tested in
     * order and the first match wins. The pay-limit branch is skipped when the current account
     * type is 3, so such an error falls through to the risk, age gate and token checks.
     */
    private fun processPayResultAPI(activity: Activity, e: APIException, body: String?): Boolean {
        return if (e.isPayLimit4Janpan() && com.dalvivex.sdk.platform.config.SdkConfig.getInstance().getCurrentAccountEntity().getType() != 3) {
            // 日本业务——支付超限
            com.dalvivex.sdk.platform.module.other.passport.VerifyWebManager.openJapanPayLimitWeb { action: com.dalvivex.sdk.platform.module.other.passport.VerifyWebManager.LoadWebAction ->
                if (action is com.dalvivex.sdk.platform.module.other.passport.VerifyWebManager.LoadWebAction.LoadSuccess) {
                    // 页面加载成功后，关闭当前页面
                    activity.finish()
                    client.onCancel(body)
                } else if (action is com.dalvivex.sdk.platform.module.other.passport.VerifyWebManager.LoadWebAction.LoadFailed) {
                    val string = com.torvinor.module.platform.utils.PlatformTools.getString("list_token_request_fail")
                    com.landaren.combo.plugin.ui.ReplaceableUIManager.showToast(string)
                    activity.finish()
                    client.onCancel(body)
                } else if (action is com.dalvivex.sdk.platform.module.other.passport.VerifyWebManager.LoadWebAction.TokenInvalid) {
                    // If the activity is already finishing or destroyed, the token prompt is not
                    // opened on it and the payment is only cancelled.
                    if (activity.isFinishing || activity.isDestroyed) {
                        client.onCancel(body)
                        return@openJapanPayLimitWeb
                    }
                    val string = com.dalvivex.sdk.platform.common.utils.OSTools.getString("token_invalid")
                    com.torvinor.module.platform.TokenInvalidAction.invoke(activity, string) {
                        activity.finish()
                        client.onCancel(body)
                    }
                }
            }
            true
        } else if (e.isPayRisk() || e.isSpecificRisk() || e.isAi()) {
            // 按钮回调创建时对话框尚未赋值，通过引用获取
            var dialogRef: OneButtonDialog? = null
            // The close callback, the button callback and the cancel listener below all dismiss,
            // finish and cancel the same way. This means every way out of the dialog ends the
            // payment as a cancel. A null body is shown as an empty message.
            val dialog: OneButtonDialog = OneButtonDialog(activity, {
                dialogRef?.dismiss()
                activity.finish()
                client.onCancel(body)
            }, { _: View?, _: Int ->
                dialogRef?.dismiss()
                activity.finish()
                client.onCancel(body)
            }, "", Icon.getIconPath("sdk/img/nav_close_default.png"), body ?: "", OSTools.getString("tips_button_confirm"))
            dialogRef = dialog
            dialog.setOnCancelListener {
                dialog.dismiss()
                activity.finish()
                client.onCancel(body)
            }
            dialog.show()
            return true
        } else if (e.isAgeGateNeedVPC()||e.isAgeGateRestrict()) {
            // No UI is opened here; the code only registers what runs when the age gate flow calls
            // back.
            PaymentAgeValidator.setAgeGateFlowCallback {
                activity.finish()
                client.onCancel(body)
            }
            return true
        } else if (e.isTokenInvalidWhenPay() && !body.isNullOrEmpty()) {
            com.torvinor.module.platform.TokenInvalidAction.invoke(activity, body) {
                activity.finish()
                client.onCancel(body)
            }
            true
        } else {
            false
        }
    }

    fun getPayResultSubscriber(activity: Activity): NoContextSubscriber<String> {
        return object : NoContextSubscriber<String>() {
            override fun call(tpBody: String) {
                activity.finish()
                client.onSuccess(tpBody)
            }

            override fun handleOnError(e: Throwable?) {
                // Errors that are not an APIException keep this default code and never reach
                // processPayResultAPI.
                var code = -999
                var proceed: Boolean = false
                if (e is APIException){
                    code = e.code
                    proceed = processPayResultAPI(activity, e, e.describe)
                }
                if (proceed) {
                    return
                }
                // Holds the throwable's own message, or an empty string when the error or its
                // message is null.
                var errMsg2: String = ""
                if (TextUtils.isEmpty(errMsg2) && e != null) {
                    val message = e.message
                    errMsg2 = if (message != null) {
                        message
                    } else {
                        ""
                    }
                }
                activity.finish()
                // A cancel is reported only when the flag equals true and the error is an
                // OSException with code 1 and exactly this message. Otherwise onFailure gets the
                // client's message, the raw message and the code.
                if (ConfigCenter.prodConfig().config.get("enable_google_cancel_callback") == true && e is OSException &&e.code==1&&(TextUtils.equals(e.message, "Launching billing failed | user canceled"))) {
                    client.onCancel("Launching billing failed | user canceled")
                } else {
                    client.onFailure(client.getErrMsg(e), errMsg2, code)
                }
            }
        }
    }

}
