/*
 * Resumes login for an account picked from the saved list and, when the server asks for it, runs
 * an age-gate check before login completes. startVerify sends guest accounts to a fresh guest
 * login built from client type and device id; other accounts have their stored uid and token
 * verified, and AgeValidator.ageCheck passes that reply to one of the processor callbacks. The
 * age-gate path stores a temporary account and shows a two-button dialog; its "next" button calls
 * loadTicket, and the ticket status then opens a web page, finishes login with the temporary
 * account, routes to a date picker, or falls back to a login screen. ageGateDialog and
 * LoginManager's isShowAgeGateDialog flag are meant to change together, and each request
 * subscription is added to compositeSubscription.
 */
package com.dalvivex.sdk.platform.module.login

import android.os.Bundle

import com.torvinor.openapi.ComboApplication
import com.landaRen.support.http.APIException
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.dialog.OneButtonDialog
import com.landaren.combo.dialog.TwoButtonCustomDialog
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.views.TwoButtonCustomDialogLayout
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.common.db.dao.AccountEntityDao
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.http.AgeGateLoginProgressSubscriber
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.HttpCompleteUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.AgeTicketEntity
import com.dalvivex.sdk.platform.entity.GuestLoginEntity
import com.dalvivex.sdk.platform.entity.PhoneLoginEntity
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.agegate.AgeGateLifecycleManager
import com.dalvivex.sdk.platform.module.agegate.AgeValidator
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginProcessor
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginTicketProcessor
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AccountListEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateBanEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.LoginEvent

import okhttp3.Headers

/**
 * Presenter for SelectUiActivity, created with a new SelectUiModel that issues the guest,
 * token-verify and ticket requests.
 */
open class SelectUiPresenter(activity: SelectUiActivity) : BaseMvpPresenter<SelectUiActivity, SelectUiModel>(activity, SelectUiModel()) {
    /**
     * Saves the account returned by a guest login and deletes a saved account whose token the
     * server reports as invalid.
     */
    private val accountEntityDao: AccountEntityDao = AccountEntityDaoImpl()
    /**
     * The age-gate dialog now on screen, or null once the cancel button, the back key, ticket
     * completion or an APIException in loadTicket has cleared it.
     */
    private var ageGateDialog: TwoButtonCustomDialog? = null

    /**
     * A null account returns at once, with no tracking and no request.
     */
    open fun startVerify(accountEntity: AccountEntity?) {
        if (accountEntity == null) {
            return
        }

        // The country is recorded before the branch, so both the guest and the token paths carry
        // it.
        LoginTrackerHelper.addCountryCommonParam(accountEntity.country)

        // Guest accounts are not token-checked; they log in again by device.
        if (accountEntity.type == AccountEntity.TYPE_GUEST) {
            val data = hashMapOf(
                    "client" to SDKInfo.clientType,
                    "device" to SdkConfig.getInstance().gameConfig.deviceId
            )
            val g = SDKInfo.callerInfo.gameVersion
            val header = mapOf("g_version" to g)
            // completeSign receives the body map and the g_version header, and its result is what
            // guestLogin sends.
            val loginData = HttpCompleteUtils.completeSign(data.toMutableMap(), header)
            val subscription = mModel.guestLogin(loginData).subscribe(object : OverSeaProgressSubscriber<GuestLoginEntity>() {
                // The SDK activity is closed first. The account returned by
                // saveGuestAccountEntity, rather than the raw guest object, becomes the current
                // account, and the login result is reported with true.
                public override fun call(guestLoginEntity: GuestLoginEntity) {
                    (mActivity as SelectUiActivity).getSdkActivity().finish()
                    val guest = guestLoginEntity.obtainGuest()
                    val accountEntity = accountEntityDao.saveGuestAccountEntity(guest)
                    SdkConfig.getInstance().setCurrentAccountEntity(accountEntity)
                    LoginManager.getInstance().loginResult(guest.uid, guest.token, true, guest.country)
                }

                // A failed guest login only sets the login_status_os preference; the saved guest
                // account is kept.
                override fun handleOnError(e: Throwable) {
                    PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", true)
                }
            })
            compositeSubscription.add(subscription)
            // Returning here keeps guest accounts out of the token verification below.
            return
        }

        // Non-guest accounts verify their stored uid and token; the reply and its headers go to
        // AgeValidator.
        val subscription = mModel.verifyTokenV2(accountEntity.uid, accountEntity.token).subscribe(object : AgeGateLoginProgressSubscriber<PhoneLoginEntity>() {
            public override fun call0(baseResponse: BaseResponse<PhoneLoginEntity>, headers: Headers) {
                // A reply without data counts as false for both flags instead of throwing.
                val reactivateRequired = baseResponse.data?.isReactivateRequired ?: false
                val deviceGrantRequired = baseResponse.data?.isDeviceGrantRequired ?: false
                AgeValidator.ageCheck(headers, baseResponse, reactivateRequired, deviceGrantRequired, accountEntity, object : IAgeLoginProcessor {
                    override fun continueErrorProcess(e: Throwable) {
                        onError(e)
                    }

                    override fun continueLoginProcess(ageEntity: AgeEntity?) {
                        // Unlike the flag reads above, data is asserted non-null here and in the
                        // age-gate callback.
                        onVerifyProcessContinue(accountEntity, baseResponse.data!!, ageEntity)
                    }

                    override fun continueShowAgeGateDialog(payload: String, time: String) {
                        // The temporary account must be stored before the dialog appears, because
                        // ticket status 2 finishes login with SdkConfig's tempAccountEntity.
                        onVerifyProcessBeforeAgeGate(accountEntity, baseResponse.data!!)
                        showAgeGateDialog(payload, time)
                    }

                    override fun continueShowMaPendingDialog() {
                        // Shows the pending notice as a failed login; when the user closes it, the
                        // ban UI handler is called with null.
                        MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN_FAILED)
                        showMaPendingDialog {
                            AgeGateLifecycleManager.handleNeedAgeVerifyBanUI(null)
                        }
                    }

                    override fun continueThirdPartyRegister(payload: String) {
                        // Counted as a login failure and shown only as a toast; the payload is not
                        // used.
                        MDKOSTracker.trackAccountList(AccountListEvent.STAGE_LOGIN_FAILURE, accountEntity.uid)
                        ReplaceableUIManager.showToast(MultiLangManager.getString("http_unknow_host"))
                    }
                })
            }

            override fun handleOnError(e: Throwable) {
                // Every verify error is tracked as a failure. Only an APIException with
                // isTokenInvalid deletes the saved account, sets login_status_os and reopens
                // account login with an empty Bundle. Other errors leave the account in place.
                MDKOSTracker.trackAccountList(AccountListEvent.STAGE_LOGIN_FAILURE, accountEntity.uid)
                if (e is APIException && e.isTokenInvalid) {
                    accountEntityDao.deleteById(accountEntity.id)
                    PreferenceTools.saveBoolean(ComboApplication.getContext(), "login_status_os", true)
                    val params = Bundle()
                    LoginManager.getInstance().accountLogin(null, params)
                }
            }

            // Supplies the token_invalid string as the text for API errors on this request.
            override fun getAPIExceptionShow(): String {
                return OSTools.getString("token_invalid")
            }
        })
        compositeSubscription.add(subscription)
    }

    /**
     * Builds the logged-in account from the server's copy but keeps the local type, login account
     * and id. afterLogin then receives the server's reactivate, device-grant and realname flags,
     * true, the age entity, and null for the last two arguments.
     */
    fun onVerifyProcessContinue(accountEntity: AccountEntity, entity: PhoneLoginEntity, ageEntity: AgeEntity?) {
        MDKOSTracker.trackAccountList(AccountListEvent.STAGE_LOGIN_SUCCESS, accountEntity.uid)
        val userInfoEntity = entity.account.toAccount()
        userInfoEntity.type = accountEntity.type
        userInfoEntity.loginAccount = accountEntity.loginAccount
        userInfoEntity.id = accountEntity.id
        LoginManager.getInstance().afterLogin(
                entity.isReactivateRequired,
                entity.isDeviceGrantRequired,
                entity.isVnRealNameRequired,
                true,
                userInfoEntity,
                ageEntity,
                null,
                null
        )
    }

    /**
     * Copies the account the same way as onVerifyProcessContinue but only stores it with
     * setTempAccountEntity, so login stays unfinished until the age ticket resolves.
     */
    fun onVerifyProcessBeforeAgeGate(accountEntity: AccountEntity, entity: PhoneLoginEntity) {
        MDKOSTracker.trackAccountList(AccountListEvent.STAGE_LOGIN_SUCCESS, accountEntity.uid)
        val userInfoEntity = entity.account.toAccount()
        userInfoEntity.type = accountEntity.type
        userInfoEntity.loginAccount = accountEntity.loginAccount
        userInfoEntity.id = accountEntity.id
        SdkConfig.getInstance().setTempAccountEntity(userInfoEntity)
    }

    /**
     * Acts on the ticket status after recording its id for tracking. Statuses 3, 4, 10 and 11 open
     * the age-gate page and block login. Status 2 finishes login with the temporary account.
     * Status 1 goes to the date picker if a ticket id exists. Any other status shows an error and
     * falls back to a login screen.
     */
    private fun onLoadTicketContinue(payload: String, baseResponse: BaseResponse<AgeTicketEntity>) {
        val ageTicketEntity = baseResponse.data!!
        LoginTrackerHelper.setAgeTicketId(ageTicketEntity.ticketId)
        when (ageTicketEntity.status) {
            3, 4, 11, 10 -> {
                openUrl(payload)
                AgeGateLifecycleManager.onAgeGateBlocked()
                MDKOSTracker.traceAgeGate(
                        AgeGateEvent.TYPE_LOGIN,
                        AgeGateEvent.STAGE_UN_REACH_AGE,
                        LoginTrackerHelper.getAgeTicketId()
                )
            }

            2 -> {
                // Unlike the token path, all three server flags are passed as false, no age entity
                // is given, and the interface and activity names of account login are passed.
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
                MDKOSTracker.traceAgeGate(
                        AgeGateEvent.TYPE_LOGIN,
                        AgeGateEvent.STAGE_REACH_AGE,
                        LoginTrackerHelper.getAgeTicketId()
                )
            }

            1 -> {
                if (ageTicketEntity.ticketId != null) {
                    // The date picker returns to the select screen when any saved account that is
                    // not third-party exists. With a count of 0 it returns to
                    // AccountLoginActivity.
                    val toActivity = if (PassportOSHelper.getAccountListCountExcludeThirdParty() > 0) "com.dalvivex.sdk.platform.module.login.SelectUiActivity" else "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
                    MDKOSRouter.goToAgeGateDatePicker(toActivity, payload, ageTicketEntity.ticketId!!)
                } else {
                    ReplaceableUIManager.showToast(OSTools.getString("network_json_error"), "negative")
                    // A missing ticket id is handled like an unknown status: the account list
                    // screen is shown if rows of types 2 or 3 exist, otherwise the single account
                    // login screen.
                    if (AccountEntityDaoImpl().countByTypes(2, 3) > 0) {
                        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                    } else {
                        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                    }
                    MDKOSTracker.traceAgeGate(
                        AgeGateEvent.TYPE_LOGIN,
                        AgeGateEvent.STAGE_UNKNOWN_ERROR,
                        LoginTrackerHelper.getAgeTicketId()
                    )
                }

            }

            else -> {
                // Same fallback as a status 1 ticket without an id.
                ReplaceableUIManager.showToast(OSTools.getString("network_json_error"), "negative")
                if (AccountEntityDaoImpl().countByTypes(2, 3) > 0) {
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountListLogin").showUI()
                } else {
                    ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin").showUI()
                }
                MDKOSTracker.traceAgeGate(
                    AgeGateEvent.TYPE_LOGIN,
                    AgeGateEvent.STAGE_UNKNOWN_ERROR,
                    LoginTrackerHelper.getAgeTicketId()
                )
            }
        }
        // Every status branch reaches these lines, so the dialog is closed and the flag lowered
        // whatever the outcome.
        ageGateDialog?.dismiss()
        ageGateDialog = null
        LoginManager.getInstance().isShowAgeGateDialog = false
    }

    /**
     * Builds the age-gate URL from the payload and shows it in the SDK web view with an empty
     * second argument.
     */
    private fun openUrl(payload: String) {
        val url = MDKOverSeaDomain.getAgeGateUrl(payload)
        LoginManager.getInstance().showWeb(url, "")
    }

    private fun showAgeGateDialog(payload: String, time: String) {
        // The flag is raised before the dialog exists. It is lowered by the left button, the back
        // key, ticket completion, or an APIException while loading the ticket.
        LoginManager.getInstance().isShowAgeGateDialog = true
        ageGateDialog = TwoButtonCustomDialog(
                ComboApplication.getCurrentActivity(),
                object : TwoButtonCustomDialogLayout.OnClickListener {
                    // Cancel lowers the flag and drops the dialog without loading a ticket, and
                    // the login stays unfinished.
                    override fun onLeftButtonClick() {
                        LoginManager.getInstance().isShowAgeGateDialog = false
                        ageGateDialog?.dismiss()
                        ageGateDialog = null
                        MDKOSTracker.traceAgeGate(
                                AgeGateEvent.TYPE_LOGIN,
                                AgeGateEvent.STAGE_AGE_VERIFY_CLICK_CANCEL
                        )
                    }

                    override fun onRightButtonClick() {
                        // This button does not dismiss the dialog. onLoadTicketContinue or an
                        // APIException in loadTicket closes it.
                        loadTicket(payload)
                        MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_AGE_VERIFY_CLICK_NEXT)
                    }
                },
                OSTools.getString("account_age_verify_title"),
                AgeValidator.getValidationTips(time),
                OSTools.getString("combo_platform_cancel"),
                OSTools.getString("next")
        )

        // Touching outside does not close the dialog, but the back key can cancel it. The cancel
        // listener clears isShowAgeGateDialog and ageGateDialog.
        ageGateDialog!!.setCanceledOnTouchOutside(false)
        // Back-key cancel is allowed, and the listener below keeps the flag and field in step when
        // it is used.
        ageGateDialog?.setCancelable(true)
        ageGateDialog?.setOnCancelListener {
            LoginManager.getInstance().isShowAgeGateDialog = false
            ageGateDialog = null
        }

        ageGateDialog?.show()
        MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_AGE_VERIFY_REVEAL)
    }

    /**
     * Lets other code check whether an age-gate dialog is still held.
     */
    public fun getAgeGateDialog(): TwoButtonCustomDialog? {
        return ageGateDialog
    }

    /**
     * Replaces the held reference only. Setting it to null does not dismiss a dialog already on
     * screen or lower isShowAgeGateDialog.
     */
    public fun setAgeGateDialog(twoButtonCustomDialog: TwoButtonCustomDialog?) {
        ageGateDialog = twoButtonCustomDialog
    }

    /**
     * Requests the ticket for the payload; ageCheckTicket either reports an error through onError
     * or continues to onLoadTicketContinue.
     */
    fun loadTicket(payload: String) {
        val subscription = mModel.ageLoadTicket(payload).subscribe(object : AgeGateLoginProgressSubscriber<AgeTicketEntity>() {
            public override fun call0(baseResponse: BaseResponse<AgeTicketEntity>, headers: Headers) {
                AgeValidator.ageCheckTicket(headers, baseResponse, object : IAgeLoginTicketProcessor {
                    override fun continueErrorProcess(e: Throwable) {
                        onError(e)
                    }

                    override fun continueLoginTicketProcess() {
                        onLoadTicketContinue(payload, baseResponse)
                    }
                })
            }

            // The base handler runs first. Only an APIException closes the dialog; other errors
            // leave it open, so "next" can send the request again.
            override fun handleOnError(e: Throwable?) {
                super.handleOnError(e)
                MDKOSTracker.traceAgeGate(AgeGateEvent.TYPE_LOGIN, AgeGateEvent.STAGE_UNKNOWN_ERROR)
                if (e is APIException) {
                    ageGateDialog?.dismiss()
                    ageGateDialog = null
                    LoginManager.getInstance().isShowAgeGateDialog = false
                }
            }
        })
        compositeSubscription.add(subscription)
    }

    /**
     * The dialog is declared before it is built because both of its callbacks must dismiss it. The
     * close button and the confirm action both track the confirm stage and call onDialogDismiss.
     */
    fun showMaPendingDialog(onDialogDismiss: () -> Unit) {
        var dialog: OneButtonDialog? = null
        dialog = OneButtonDialog(
            ComboApplication.getCurrentActivity(),
            {
                dialog?.dismiss()
                MDKOSTracker.traceAgeGateBan(AgeGateBanEvent.TYPE_UNSPECIFIC, AgeGateBanEvent.STAGE_AGE_GATE_BAN_CONFIRM)
                onDialogDismiss()
            },
            { _, _ ->
                dialog?.dismiss()
                MDKOSTracker.traceAgeGateBan(AgeGateBanEvent.TYPE_UNSPECIFIC, AgeGateBanEvent.STAGE_AGE_GATE_BAN_CONFIRM)
                onDialogDismiss()
            },
            "",
            Icon.getIconPath("sdk/img/nav_close_default.png"),
            OSTools.getString("account_age_gate_unavailable_description"),
            OSTools.getString("account_age_gate_unavailable_confirm")
        )

        dialog!!.show()
        dialog!!.setCanceledOnTouchOutside(false)
        // With touch-outside and back-key cancel disabled, only the two callbacks above can close
        // the dialog, so onDialogDismiss always runs when it closes.
        dialog!!.setCancelable(false)
        MDKOSTracker.traceAgeGateBan(AgeGateBanEvent.TYPE_UNSPECIFIC, AgeGateBanEvent.STAGE_AGE_GATE_BAN_REVEAL)
    }
}
