/*
 * Drives the age-input step of login. It sends the ticket update through AgeInputModel and checks
 * the response with AgeValidator. Depending on the status it then finishes login, opens the
 * age-gate web page, or sends the user back to a login screen. The subscription is kept in
 * compositeSubscription. Each method and callback first checks m__m; when isRedirect is true for
 * its index, it hands its arguments to invocationDispatch and returns without running its own
 * body.
 */
package com.dalvivex.sdk.platform.module.other


import com.landaren.combo.common.BaseResponse
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.http.AgeGateLoginProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.agegate.AgeValidator
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginTicketProcessor
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.login.LoginTrackerHelper
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateEvent

import com.landaRen.support.http.APIException

import okhttp3.Headers
import Shared.EmptyArgs

open class AgeInputPresenter(activity: AgeInputActivity) :
    BaseMvpPresenter<AgeInputActivity, AgeInputModel>(activity, AgeInputModel()) {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * The payload is only read for a status 3, 4, 10 or 11 reply, where it builds the age-gate
     * URL. isThirdReg only changes what a status 2 reply does.
     */
    open fun ageUpdateTicket(
        ticketId: String?, birthday: String?,
        payload: String,
        isThirdReg: Boolean,
        backToLogin: () -> Unit,
    ) {
        val ru = m__m
        if (ru != null && ru.isRedirect(0)) {
            ru.invocationDispatch(0, this, arrayOf(ticketId, birthday, payload, isThirdReg, backToLogin))
            return
        }
        // Nothing here waits for the reply. Results arrive in call0 or handleOnError of the
        // subscriber below.
        val subscription = mModel.ageUpdateTicket(ticketId, birthday)
            .subscribe(object : AgeGateLoginProgressSubscriber<AgeTicketEntity>() {
                override fun call0(
                    ageTicketEntity: BaseResponse<AgeTicketEntity>,
                    headers: Headers
                ) {
                    val ru = m__m
                    if (ru != null && ru.isRedirect(0)) {
                        ru.invocationDispatch(0, this, arrayOf(ageTicketEntity, headers))
                        return
                    }
                    // The response goes to AgeValidator.ageCheckTicket with two continuations.
                    // continueLoginTicketProcess goes on to the status handling in
                    // onUpdateTicketContinue, and continueErrorProcess passes the throwable to
                    // onError.
                    AgeValidator.ageCheckTicket(headers, ageTicketEntity, object : IAgeLoginTicketProcessor {
                        override fun continueLoginTicketProcess() {
                            val ru = m__m
                            if (ru != null && ru.isRedirect(0)) {
                                ru.invocationDispatch(0, this, EmptyArgs.EMPTY)
                                return
                            }
                            onUpdateTicketContinue(ageTicketEntity, headers, payload, isThirdReg)
                        }

                        override fun continueErrorProcess(e: Throwable) {
                            val ru = m__m
                            if (ru != null && ru.isRedirect(1)) {
                                ru.invocationDispatch(1, this, arrayOf(e))
                                return
                            }
                            onError(e)
                        }
                    })
                }

                // After the base handling and an unknown-error trace, only an APIException sends
                // the user back to a login screen. Any other throwable stops after the trace.
                override fun handleOnError(e: Throwable?) {
                    val ru = m__m
                    if (ru != null && ru.isRedirect(1)) {
                        ru.invocationDispatch(1, this, arrayOf(e))
                        return
                    }
                    super.handleOnError(e)
                    MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UNKNOWN_ERROR, LoginTrackerHelper.getAgeTicketId())
                    if (e is APIException) {
                        // If any stored account has type 2 or 3, the account-list login screen is
                        // shown; otherwise the plain account login screen is shown. The else
                        // branch of onUpdateTicketContinue uses the same test.
                        if (AccountEntityDaoImpl().countByTypes(0x02, 0x03) > 0) {
                            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                        } else {
                            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                        }
                    }
                }

            })
        compositeSubscription.add(subscription)
    }

    private fun onUpdateTicketContinue(
        ageTicketEntity: BaseResponse<AgeTicketEntity>,
        headers: Headers,
        payload: String,
        isThirdReg: Boolean,
    ) {
        val ru = m__m
        if (ru != null && ru.isRedirect(1)) {
            ru.invocationDispatch(1, this, arrayOf(ageTicketEntity, headers, payload, isThirdReg))
            return
        }
        // The cast needs data to be non-null, or it throws. Status 2 means the age now passes,
        // while 3, 4, 10 and 11 send the user to the external page. Any other value, for example
        // 0, is handled as an error.
        when ((ageTicketEntity.data as AgeTicketEntity).status) {
            2 -> {
                // A third-party registration only shows a success toast and returns to the account
                // login screen; it does not call afterLogin.
                if (isThirdReg) {
                    ReplaceableUIManager.showToast(OSTools.getString("thirdparty_register_success"))
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                } else {
                    // 现在年龄为合规状态，直接按正常逻辑登录
                    LoginManager.getInstance().afterLogin(
                        false,
                        false,
                        false,
                        true,
                        SdkConfig.getInstance().tempAccountEntity,
                        null,
                        "Login.OverseaAccountLogin",
                        "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
                    )
                }
                // The reach-age trace is sent on both paths of status 2.
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_REACH_AGE, LoginTrackerHelper.getAgeTicketId())
            }
            3, 4, 11, 10 -> {
                // 需要解封，跳外链页面
                openUrl(payload)
                AgeGateLifecycleManager.onAgeGateBlocked()
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UN_REACH_AGE, LoginTrackerHelper.getAgeTicketId())
            }

            else -> {
                // 提示登录结果走异常，页面返回登录页
                ReplaceableUIManager.showToast(OSTools.getString("network_json_error"), "negative")
                // Example: with one stored account of type 3 the count is 1, so the account-list
                // login screen opens.
                if (AccountEntityDaoImpl().countByTypes(0x02, 0x03) > 0) {
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                } else {
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                }
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UNKNOWN_ERROR, LoginTrackerHelper.getAgeTicketId())
            }
        }
    }

    /**
     * Builds the age-gate URL from the payload through MDKOverSeaDomain and opens it with
     * LoginManager.showWeb, passing an empty string as the second argument.
     */
    private fun openUrl(payload: String) {
        val ru = m__m
        if (ru != null && ru.isRedirect(2)) {
            ru.invocationDispatch(2, this, arrayOf(payload))
            return
        }
        LoginManager.getInstance().showWeb(MDKOverSeaDomain.getAgeGateUrl(payload), "")
    }

}
