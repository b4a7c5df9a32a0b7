/*
 * Receives the server answer to a third-party login request, shows the login_request notice text
 * while it runs, and re-enables presenter clicks on completion. A normal answer goes to the age
 * validator with the reactivation and device-grant flags and a ThirdPartyLoginProcessor that
 * carries the flow on; one Google answer instead triggers a retry.
 */
package com.dalvivex.sdk.platform.module.login

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.common.BaseResponse
import com.dalvivex.sdk.platform.common.http.AgeGateLoginProgressSubscriber
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.ThirdPartyLoginEntity
import com.dalvivex.sdk.platform.module.agegate.AgeValidator
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.LoginEvent

import okhttp3.Headers

internal class ThirdPartyLoginSubscriber constructor(
    private val type: Int,
    private val presenter: FlexibleLoginPresenter<*, *>,
    private val account: AccountEntity?, private val trackType: Int,
    private val token: String
) : AgeGateLoginProgressSubscriber<ThirdPartyLoginEntity>() {
    override fun onCompleted() {
        super.onCompleted()
        presenter.clickable = true
    }

    override fun getNoticeText(): String {
        return OSTools.getString("login_request")
    }

    /**
     * Errors only record a failed login for the tracking type.
     */
    override fun handleOnError(throwable: Throwable?) {
        MDKOSTracker.trackLogin(trackType, LoginEvent.STAGE_LOGIN_FAILED)
    }

    override fun call0(baseResponse: BaseResponse<ThirdPartyLoginEntity>, headers: Headers) {
        // Google login answered with 28444: retry with the secondary client ID when one is configured.
        if (type == 4 && baseResponse.retCode == 28444) {
            val agent = presenter.googleLoginAgent
            // Without an agent or a secondary client ID, the response falls through to the normal
            // age check below.
            if (agent != null && agent.hasSecondaryClientId()) {
                LogUtils.w("FlexibleLoginPresenter server returned 28444 for Google login, initiating fallback to secondary client ID")
                presenter.retryGoogleLoginWithSecondary(false, account)
                // Returning skips the age check for this response; the retry passes false and the
                // same account.
                return
            }
        }

        // A missing data object counts as false for both flags.
        val needReactivate =
            baseResponse.data?.reactivateRequired == true
        val needDeviceGrant =
            baseResponse.data?.deviceGrantRequired == true

        AgeValidator.ageCheck(headers, baseResponse, needReactivate, needDeviceGrant, account, ThirdPartyLoginProcessor(presenter, type, trackType, token, baseResponse, this))
    }
}
