/*
 * Resumes an automatic third-party login once the age validator decides how to proceed, forwarding
 * each outcome to the presenter with the values captured at construction. Errors return to the
 * originating ThirdPartyAutoLoginSubscriber, while the Ma pending case and a required registration
 * are both traced as failed logins.
 */
package com.dalvivex.sdk.platform.module.login

import com.dalvivex.sdk.platform.entity.ThirdPartyLoginEntity
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.agegate.IAgeLoginProcessor
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.LoginEvent

internal class ThirdPartyAutoLoginProcessor(
    private val presenter: FlexibleLoginPresenter<*, *>,
    private val type: Int,
    private val trackType: Int,
    private val token: String,
    private val baseResponse: BaseResponse<ThirdPartyLoginEntity>,
    private val subscription: ThirdPartyAutoLoginSubscriber,
    private val account: AccountEntity?
) : IAgeLoginProcessor {

    override fun continueLoginProcess(ageEntity: AgeEntity?) {
        presenter.onThirdPartyAutoLoginContinue(type, trackType, token, baseResponse, ageEntity)
    }

    override fun continueErrorProcess(e: Throwable) {
        subscription.onError(e)
    }

    /**
     * Stores the login state, including the account, on the presenter first, then opens the
     * age-gate dialog with the validator's payload and time.
     */
    override fun continueShowAgeGateDialog(payload: String, time: String) {
        presenter.onThirdPartyAutoLoginBeforeAgeGate(
            type,
            trackType,
            token,
            baseResponse,
            account
        )
        presenter.showAgeGateDialog(payload, time)
    }

    override fun continueShowMaPendingDialog() {
        MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_LOGIN_FAILED)
        presenter.showMaPendingDialog()
    }

    /**
     * No registration is started here: the payload is ignored, the auto-login is traced as failed
     * and a localized toast is shown.
     */
    override fun continueThirdPartyRegister(payload: String) {
        MDKOSTracker.trackAutoLogin(trackType, trackType, LoginEvent.STAGE_LOGIN_FAILED)
        ReplaceableUIManager.showToast(MultiLangManager.getString("http_unknow_host"))
    }
}
