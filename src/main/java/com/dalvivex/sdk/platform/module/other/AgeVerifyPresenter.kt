/*
 * Asks the server about an age-verification ticket and moves the login flow on from its status.
 * loadTicket sends the payload through the model and hands the response headers and body to
 * AgeValidator. Only when AgeValidator lets the flow continue does onLoadTicketContinue branch on
 * the ticket status. The outcomes are the birthday date picker, finishing login with the temporary
 * account, the age-gate web page, or a fallback login screen. The fallback screen is chosen by how
 * many stored accounts of types 2 and 3 there are.
 */
package com.dalvivex.sdk.platform.module.other

import com.landaren.combo.common.BaseResponse
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.PassportOSHelper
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
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateEvent
import com.landaRen.support.http.APIException
import okhttp3.Headers

/**
 * 通过服务器接口查询年龄验证票据状态，并据此继续登录流程
 **/
class AgeVerifyPresenter(activity: AgeVerifyActivity) :
    BaseMvpPresenter<AgeVerifyActivity, AgeVerifyModel>(activity, AgeVerifyModel()) {

    /**
     * The payload is used twice: it goes out with the request, and later serves as extraData for
     * the date picker route and the web page URL.
     */
    fun loadTicket(payload: String) {
        val subscription = mModel.ageLoadTicket(payload)
            .subscribe(object :
                AgeGateLoginProgressSubscriber<AgeTicketEntity>() {
                override fun call0(
                    t: BaseResponse<AgeTicketEntity>,
                    headers: Headers
                ) {
                    // AgeValidator decides the path: continueLoginTicketProcess runs the status
                    // handling with the same payload, and continueErrorProcess hands the error to
                    // onError.
                    AgeValidator.ageCheckTicket(
                        headers,
                        t,
                        object : IAgeLoginTicketProcessor {
                            override fun continueLoginTicketProcess() {
                                onLoadTicketContinue(payload, t)
                            }

                            override fun continueErrorProcess(e: Throwable) {
                                onError(e)
                            }
                        }
                    )
                }

                // After the base handling and an unknown-error trace, only an APIException sends
                // the user back to a login screen; any other error leaves the screen as it is.
                override fun handleOnError(e: Throwable?) {
                    super.handleOnError(e)
                    MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UNKNOWN_ERROR)

                    if (e is APIException) {
                        //接口返回错误时回到登录界面
                        //调用走登录流程
                        val accountDao = AccountEntityDaoImpl()
                        // If at least one stored account of type 2 or 3 exists, the account-list
                        // login is shown, otherwise the plain account login; the same choice is
                        // repeated in the fallbacks below.
                        val count = accountDao.countByTypes(2, 3)
                        if (count > 0) {
                            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
                                .showUI()
                        } else {
                            ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                                .showUI()
                        }
                    }
                }
            })
        // Kept in compositeSubscription together with the presenter's other subscriptions.
        compositeSubscription.add(subscription)
    }

    private fun onLoadTicketContinue(extraData: String, response: BaseResponse<AgeTicketEntity>) {
        val ticketEntity = response.data as AgeTicketEntity
        // Stored before branching so that every trace call below can attach this ticket id.
        LoginTrackerHelper.ageTicketId = ticketEntity.ticketId
        when (ticketEntity.status) {
            // 待填写生日，跳到日期选择页
            1 -> {
                if (ticketEntity.ticketId != null) {
                    // The first argument is the return screen, chosen by the count of accounts
                    // that are not third-party. For example, a count of 2 gives SelectUiActivity
                    // and a count of 0 gives AccountLoginActivity.
                    MDKOSRouter.goToAgeGateDatePicker(
                        if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0L) "com.dalvivex.sdk.platform.module.login.SelectUiActivity" else "com.dalvivex.sdk.platform.module.login.AccountLoginActivity", extraData, ticketEntity.ticketId!!
                    )
                } else {
                    //ticketId为null，提示错误
                    ReplaceableUIManager.showToast(OSTools.getString("network_json_error"),
                        "negative")
                    //调用走登录流程
                    val accountDao = AccountEntityDaoImpl()
                    // A status of 1 without a ticket id cannot reach the date picker, so after the
                    // error toast it falls back to a login screen.
                    val count = accountDao.countByTypes(2, 3)
                    if (count > 0) {
                        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
                            .showUI()
                    } else {
                        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                            .showUI()
                    }
                    MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UNKNOWN_ERROR, LoginTrackerHelper.ageTicketId)
                }
            }

            // 继续完成登录
            2 -> {
                // Status 2 finishes login with SdkConfig's tempAccountEntity, naming the account
                // login event and activity.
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
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_REACH_AGE, LoginTrackerHelper.ageTicketId)
            }

            // Statuses 3, 4, 10 and 11 all open the age-gate page for this payload, mark the gate
            // as blocked and trace the under-age stage.
            3, 4, 11, 10 -> {
                openUrl(extraData)
                AgeGateLifecycleManager.onAgeGateBlocked()
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UN_REACH_AGE, LoginTrackerHelper.ageTicketId)
            }

            else -> {
                //error UI
                ReplaceableUIManager.showToast(OSTools.getString("network_json_error"),
                    "negative")
                //调用走登录流程
                val accountDao = AccountEntityDaoImpl()
                // Any other status gets the same treatment as a missing ticket id: a JSON error
                // toast, the fallback login screen and an unknown-error trace.
                val count = accountDao.countByTypes(2, 3)
                if (count > 0) {
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin")
                        .showUI()
                } else {
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
                        .showUI()
                }
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UNKNOWN_ERROR, LoginTrackerHelper.ageTicketId)
            }
        }
    }

    private fun openUrl(extraData: String) {
        // MDKOverSeaDomain builds the page address from the payload, and showWeb gets an empty
        // string as its second argument.
        LoginManager.getInstance().showWeb(MDKOverSeaDomain.getAgeGateUrl(extraData), "")
    }
}
