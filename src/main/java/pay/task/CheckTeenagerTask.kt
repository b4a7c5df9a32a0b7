/*
 * Runs a payment step that, when the "teenager_pay_tip" setting is on, fetches the user's adult
 * status through RetrofitPayApi and decides whether payment goes on. A non-adult answer shows a
 * dialog whose continue button calls success(data) and whose back button calls fail with code
 * 1006. An adult or missing answer, a request error, or a switched-off setting calls success(data)
 * directly. Each local path dismisses data.loading first. Each member first asks the companion
 * RuntimeDirector whether its key and index are redirected, and if so hands the call to
 * invocationDispatch and skips its own body.
 */
package pay.task

import app.dialog2.MessageRemarkDialog
import app.language2.LanguageManager
import app.net.ServiceLocator
import app.task.Task2
import android.app.Activity
import android.content.Context
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.gamecloud.torvinor.LoginStatusErrorConsumer
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import pay.api.RetrofitPayApi
import lifecycle.bindDestroy
import Shared.EmptyArgs

class CheckTeenagerTask : Task2<PayParams>() {
    companion object {
        /**
         * Holds the same value that the cancel handler passes to fail.
         */
        const val TIP_CODE = 1006
        /**
         * Shared by every instance; while it is null, all members run their own bodies.
         */
        var m__m: RuntimeDirector? = null
    }

    override val moduleName: String
        get() {
            // Copied into a local because a mutable companion property cannot be smart-cast after
            // the null check.
            val m__m = m__m
            // Members under this key use separate indices: taskName 0, moduleName 1, run 2.
            return if (m__m != null && m__m.isRedirect("-38511996", 1)) {
                m__m.invocationDispatch("-38511996", 1, this, *EmptyArgs.EMPTY) as String
            } else {
                "Payment"
            }
        }

    override val taskName: String
        get() {
            val m__m = m__m
            return if (m__m != null && m__m.isRedirect("-38511996", 0)) {
                m__m.invocationDispatch("-38511996", 0, this, *EmptyArgs.EMPTY) as String
            } else {
                "CheckTeenager"
            }
        }

    override fun run(
        context: Context,
        data: PayParams,
    ) {
        val m__m = m__m
        // When redirected, run does nothing else here: loading stays shown and neither success nor
        // fail is called locally.
        if (m__m != null && m__m.isRedirect("-38511996", 2)) {
            m__m.invocationDispatch("-38511996", 2, this, context, data)
            return
        }
        // Only ask the server about the user's age when the remote switch is on
        if (Box.getBoolean("teenager_pay_tip", false)) {
            // The result lambda and the error consumer below are the two ways this request ends
            // locally.
            ServiceLocator.create(RetrofitPayApi::class.java).adultInfo
                .applySchedulers()
                .subscribe(
                    { t ->
                        val m__m2 = m__m
                        // m__m here is run's local copy, not the companion field, so a director
                        // set after run started is not seen by this callback.
                        if (m__m2 != null && m__m2.isRedirect("515c7968", 0)) {
                            m__m2.invocationDispatch("515c7968", 0, this, t)
                            return@subscribe
                        }
                        // Dismissed before the prompt is shown or success is called, so the
                        // loading dialog does not sit over the prompt.
                        data.loading.dismiss()
                        // Only an explicit false shows the prompt: with data or adult null, null
                        // == false is false, so the else branch calls success.
                        if (t.data?.adult == false) {
                            // A non-adult answer needs an Activity context; any other Context
                            // makes this cast throw.
                            val activity = context as Activity
                            val dlg =
                                MessageRemarkDialog(
                                    activity,
                                ).apply {
                                    skipConfigBlur = true
                                    messageGravity = 8388611
                                    setTitleRaw(LanguageManager.translate("comm_dialog_title_tip"))
                                    setMessage(t.data?.msg ?: "")
                                    // Because the dialog is not cancelable, ending the task rests
                                    // on the ensure and cancel handlers below.
                                    setCancelable(false)
                                    setForceVertical(true)
                                    setCancelText(LanguageManager.translate("common_back"))
                                    setEnsureText(
                                        LanguageManager.translate("pay_continue_pay"),
                                    )
                                    setOnEnsure {
                                        val m__m3 = m__m
                                        if (m__m3 != null && m__m3.isRedirect(
                                                "-dbd60be",
                                                0,
                                            )
                                        ) {
                                            m__m3.invocationDispatch(
                                                "-dbd60be",
                                                0,
                                                this,
                                                EmptyArgs.EMPTY,
                                            )
                                            return@setOnEnsure
                                        }
                                        // Continuing passes the same data on unchanged, so the
                                        // prompt only warns.
                                        success(data)
                                    }
                                    setOnCancel {
                                        val m__m4 = m__m
                                        if (m__m4 != null && m__m4.isRedirect(
                                                "-dbd60bd",
                                                0,
                                            )
                                        ) {
                                            m__m4.invocationDispatch(
                                                "-dbd60bd",
                                                0,
                                                this,
                                                EmptyArgs.EMPTY,
                                            )
                                            return@setOnCancel
                                        }
                                        // Backing out ends the task with fail, using the value
                                        // also held in TIP_CODE.
                                        fail(
                                            1006,
                                            "\u7528\u6237\u53d6\u6d88\u672a\u6210\u5e74\u63d0\u793a",
                                        )
                                    }
                                }
                            dlg.show()
                        } else {
                            success(data)
                        }
                    },
                    LoginStatusErrorConsumer(
                        false,
                        false,
                        { code, message, throwable ->
                            val m__m2 = m__m
                            if (m__m2 != null &&
                                m__m2.isRedirect(
                                    "515c7969",
                                    0,
                                )
                            ) {
                                m__m2.invocationDispatch(
                                    "515c7969",
                                    0,
                                    this,
                                    code,
                                    message,
                                    throwable,
                                )
                                return@LoginStatusErrorConsumer
                            }
                            // A failed age check does not block the payment
                            data.loading.dismiss()
                            success(data)
                        },
                    ),
                ).bindDestroy(context)
        } else {
            // With the setting off or absent (default false), no request is made and the task
            // passes straight on.
            data.loading.dismiss()
            success(data)
        }
    }
}
