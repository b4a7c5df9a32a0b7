/*
 * Maps each outcome of the will-enter-game check to three things: a reply on the caller's
 * IInvokeCallback, a follow-up call on AccountModule, and the end of the WILL_ENTER_GAME
 * performance action. Each handler subtracts requestStart from the current time to report the
 * duration, and params goes to AccountModule.enterGameSuccess on every passing path.
 * needVNRealnameWebV4 is the only asynchronous path: it opens a web page and, if asked, a
 * confirmation step, and every failure along the way ends in onVNRealnameWebV4Fail. Each handler,
 * and that helper, can be redirected through m__m by its own index from 0 to 5.
 */
package com.landaren.combo.account.os

import app.auth.result.CheckOutcome
import app.auth.result.VnRealnameV4Action
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.account.ComboLoginManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IPerformanceReportModuleInternal
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.PassportOSHelper
import Shared.EmptyArgs

internal class WillEnterGameCallback(
    private val callback: IInvokeCallback,
    private val params: String?,
    private val requestStart: Long
) : ComboLoginManager.IWillEnterGameCallback {
    override fun needAntiIndulgence(msg: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector == null || !runtimeDirector.isRedirect(1)) {
            // The time is read before the reply, so the reported duration leaves out the
            // callback's own work; for example, requestStart 1000 and now 1450 report 450.
            val now = System.currentTimeMillis()
            // -117 carries the message from the check, or an empty string when it is null, and
            // AccountModule is not told.
            callback.callback(-117, msg ?: "")
            ComboInternal.performanceModule()?.onActionEnd(
                "WILL_ENTER_GAME",
                "WEG_ANTI_INDULGENCE",
                now - requestStart
            )
        } else {
            runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(msg))
            return
        }
    }

    override fun needRealName() {
        val runtimeDirector = m__m
        if (runtimeDirector == null || !runtimeDirector.isRedirect(2)) {
            val now = System.currentTimeMillis()
            // -118 comes with a localized text looked up by key, and AccountModule is then told
            // that real-name is needed.
            callback.callback(-118, PlatformTools.getString("oversea_realname"))
            AccountModule.needRealName()
            ComboInternal.performanceModule()?.onActionEnd(
                "WILL_ENTER_GAME",
                "WEG_REAL_NAME",
                now - requestStart
            )
        } else {
            runtimeDirector.invocationDispatch(2, this, EmptyArgs.EMPTY)
            return
        }
    }

    override fun needGuardian() {
        val runtimeDirector = m__m
        if (runtimeDirector == null || !runtimeDirector.isRedirect(3)) {
            val now = System.currentTimeMillis()
            // Follows the same steps as needRealName, using -119, the guardian text and
            // AccountModule.needGuardian.
            callback.callback(-119, PlatformTools.getString("oversea_guardian"))
            AccountModule.needGuardian()
            ComboInternal.performanceModule()?.onActionEnd(
                "WILL_ENTER_GAME",
                "WEG_GUARDIAN",
                now - requestStart
            )
        } else {
            runtimeDirector.invocationDispatch(3, this, EmptyArgs.EMPTY)
            return
        }
    }

    override fun needVNRealnameWebV4() {
        val runtimeDirector = m__m
        if (runtimeDirector == null || !runtimeDirector.isRedirect(4)) {
            val now = System.currentTimeMillis()
            // The action ends here with DEFAULT before the web flow starts, so its duration covers
            // only the check and not the time spent on the page.
            ComboInternal.performanceModule()?.onActionEnd(
                "WILL_ENTER_GAME",
                IPerformanceReportModuleInternal.EndType.DEFAULT,
                now - requestStart
            )
            val passportHelper = PassportOSHelper.getPassportWebHelper()
            // Without a web helper the flow cannot start, and the caller gets the -123 failure at
            // once.
            if (passportHelper == null) {
                onVNRealnameWebV4Fail(callback)
            } else {
                passportHelper.showVNRealnameWebV4(object : (VnRealnameV4Action) -> Unit {
                    override fun invoke(action: VnRealnameV4Action) {
                        // A Result settles the flow: a pass gives the same success reply and
                        // AccountModule call as onSuccess, and anything else gives -123. Actions
                        // other than Result and Required send no reply.
                        if (action is VnRealnameV4Action.Result) {
                            if (action.passed) {
                                callback.callbackSuccess("will_enter_game success")
                                AccountModule.enterGameSuccess(params)
                            } else {
                                onVNRealnameWebV4Fail(callback)
                            }
                        } else if (action is VnRealnameV4Action.Required) {
                            // The web page asks for a confirmation step through the passport platform
                            val passportPlatform = PassportOSHelper.passportPlatform() ?: run {
                                // The return leaves only this invoke call, after the -123 reply,
                                // so no confirmation is tried without a platform.
                                onVNRealnameWebV4Fail(callback)
                                return
                            }
                            passportPlatform.confirmVNRealnameWebV4(object : (CheckOutcome) -> Unit {
                                override fun invoke(confirmAction: CheckOutcome) {
                                    // A passing Result completes the flow as onSuccess does. A
                                    // failing Result or a Failure gives -123, and any other
                                    // outcome sends no reply.
                                    if (confirmAction is CheckOutcome.Result) {
                                        if (confirmAction.passed) {
                                            callback.callbackSuccess("will_enter_game success")
                                            AccountModule.enterGameSuccess(params)
                                        } else {
                                            onVNRealnameWebV4Fail(callback)
                                        }
                                    } else if (confirmAction is CheckOutcome.Failure) {
                                        onVNRealnameWebV4Fail(callback)
                                    }
                                }
                            })
                        }
                    }
                })
            }
        } else {
            runtimeDirector.invocationDispatch(4, this, EmptyArgs.EMPTY)
            return
        }
    }

    override fun onSuccess() {
        val runtimeDirector = m__m
        if (runtimeDirector == null || !runtimeDirector.isRedirect(0)) {
            val now = System.currentTimeMillis()
            // The caller is answered before AccountModule.enterGameSuccess receives params.
            callback.callbackSuccess("will_enter_game success")
            AccountModule.enterGameSuccess(params)
            ComboInternal.performanceModule()?.onActionEnd(
                "WILL_ENTER_GAME",
                IPerformanceReportModuleInternal.EndType.DEFAULT,
                now - requestStart
            )
        } else {
            runtimeDirector.invocationDispatch(0, this, EmptyArgs.EMPTY)
            return
        }
    }

    companion object {
        // Hotfix hook: when set, calls are redirected to a patch
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Because it sits in the companion it has no instance, so a redirect passes index 5 with a
         * null receiver and the callback as its only argument.
         */
        private fun onVNRealnameWebV4Fail(callback: IInvokeCallback) {
            val runtimeDirector = m__m
            if (runtimeDirector == null || !runtimeDirector.isRedirect(5)) {
                // -123 with an empty message is what the caller receives on every failure path of
                // needVNRealnameWebV4.
                callback.callback(-123, "")
            } else {
                runtimeDirector.invocationDispatch(5, null, arrayOf<Any>(callback))
                return
            }
        }
    }
}
