/*
 * Turns a launch error (code, message, throwable) into either a wallet dialog or a forwarded
 * error. Codes -110008 and -110003 show a non-cancelable dialog and then report code 0 to
 * EnqueueTaskHelper.errorCallback. Every other code goes to that callback unchanged. The throwable
 * is passed on only when the call is redirected.
 */
package V3

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import config.AppConfig
import app.dialog2.MessageRemarkDialog
import app.function.Function3
import app.language2.LanguageManager
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class LaunchErrorHandler(
    private val context: Context, private val activity: AppCompatActivity,
) : Function3<Int, String, Throwable, Unit> {
    companion object {
        var runtimeDirector: RuntimeDirector? = null

    }

    override fun invoke(code: Int, msg: String, e: Throwable) {
        val runtimeDirector = runtimeDirector
        // Same redirect check as the other handlers; on a redirect, code, msg and e are all
        // forwarded.
        if (runtimeDirector != null && runtimeDirector.isRedirect("-79c3cb32", 0)) {
            runtimeDirector.invocationDispatch("-79c3cb32", 0, this, code, msg, e)
            return
        }

        when (code) {
            -110008, -110003 -> {
                // If CloudConfig shields the charge function, the dialog only hides cancel;
                // otherwise its ensure button opens recharge through RechargeAction.
                val shieldCharge = CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_charge")
                val isInsufficient = code == -110008
                MessageRemarkDialog(activity).apply {
                    setTitleRaw(LanguageManager.getText("launcher_title_wallet_insufficient"))
                    setMessage(
                        LanguageManager.getText(
                            when {
                                isInsufficient -> "error_coin_owed"
                                AppConfig.isOversea -> "launcher_content_wallet_insufficient_oversea"
                                else -> "launcher_content_wallet_insufficient"
                            }
                        )
                    )
                    setCancelable(false)
                    if (shieldCharge) setCancelVisibleFlag(false)
                    else {
                        setEnsureText(LanguageManager.getText("common_goto_charge"))
                        setOnEnsure(RechargeAction(activity))
                    }
                    // After show(), errorCallback receives 0 and an empty message instead of the
                    // original code.
                    show()
                }.also { EnqueueTaskHelper.errorCallback?.invoke(0, "") }
            }

            else -> {
                // msg is forwarded as given, and e is dropped.
                EnqueueTaskHelper.errorCallback?.invoke(code, msg)
            }
        }
    }

}
