/*
 * Rx subscriber for a third-party auto-login request. It is built with the login type, the
 * presenter that started the login, the stored account, a tracking type and the token. call0
 * either hands off to the presenter's secondary-client retry or passes the response to
 * AgeValidator.ageCheck. The processor it passes there carries all of these values plus the
 * subscriber itself. handleOnError switches the UI back to account login, and onCompleted turns
 * the presenter's clickable flag back on. Each override checks its own index in the companion's
 * m__m director first.
 */
package com.dalvivex.sdk.platform.module.login

import com.torvinor.openapi.ComboApplication
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.common.BaseResponse
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.AgeGateLoginSimpleSubscriber
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.ThirdPartyLoginEntity
import com.dalvivex.sdk.platform.module.agegate.AgeValidator
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.LoginEvent

import okhttp3.Headers

/**
 * Handles the third-party auto-login response: a Google 28444 rejection may trigger a secondary-client
 * retry, everything else goes through the age check, and a failure returns the user to account
 * login.
 */
class ThirdPartyAutoLoginSubscriber(
    private val type: Int,
    private val presenter: FlexibleLoginPresenter<*, *>,
    private val account: AccountEntity?,
    private val trackType: Int,
    private val token: String
) :
    AgeGateLoginSimpleSubscriber<ThirdPartyLoginEntity>() {
    override fun call0(baseResponse: BaseResponse<ThirdPartyLoginEntity>, headers: Headers) {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
            runtimeDirector!!.invocationDispatch(0, this, arrayOf<Any>(
                baseResponse,
                headers
            ))
            return
        }
        // Google auto-login rejected with 28444: retry with the secondary client ID
        if (type == 4
            && baseResponse.retCode == 28444
        ) {
            val secondaryPresenter = presenter.googleLoginAgent
            // The retry needs both an agent and a secondary client ID; otherwise the 28444
            // response falls through to the age check like any other response. Returning here
            // means ageCheck never sees the rejected response.
            if (secondaryPresenter != null && secondaryPresenter.hasSecondaryClientId()) {
                LogUtils.w("FlexibleLoginPresenter server returned 28444 for Google auto-login, initiating fallback to secondary client ID")
                presenter.retryGoogleLoginWithSecondary(true, account)
                return
            }
        }
        val phoneLoginData = baseResponse.data
        // A null data payload counts as neither reactivation nor device grant being required.
        val reactive = phoneLoginData?.reactivateRequired ?: false
        val deviceGrantRequired = phoneLoginData?.deviceGrantRequired ?: false
        AgeValidator.ageCheck(
            headers,
            baseResponse,
            reactive,
            deviceGrantRequired,
            account,
            ThirdPartyAutoLoginProcessor(
                presenter,
                type,
                trackType,
                token,
                baseResponse,
                this,
                account
            )
        )
    }

    /**
     * Third-party authorization failure, return to the overseas account login
     *
     * @param throwable throwable
     */
    override fun handleOnError(throwable: Throwable?) {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(2)) {
            runtimeDirector!!.invocationDispatch(2, this, arrayOf<Any?>(
                throwable
            ))
            return
        }
        // trackType is passed for both tracking arguments.
        MDKOSTracker.trackAutoLogin(
            trackType,
            trackType,
            LoginEvent.STAGE_LOGIN_FAILED
        )
        // The "login_status_os" preference is set to true on every error, before the UI is
        // switched.
        PreferenceTools.saveBoolean(
            ComboApplication.getContext(),
            "login_status_os",
            true
        )
        ReplaceableUIManager.getInterfaceEvent(
            presenter.interfaceId
        )
            .closeUI()
        ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
            .showUI()
        // The account reveal is tracked only when the shown interface is a BridgeProxyUIEvent;
        // other implementations get no tracking here.
        if (ReplaceableUIManager.getInterfaceEvent(
                "Login.OverseaAccountLogin"
            )
            is BridgeProxyUIEvent
        ) {
            MDKOSTracker.trackLogin(
                LoginEvent.TYPE_ACCOUNT,
                LoginEvent.STAGE_REVEAL
            )
        }
    }

    override fun onCompleted() {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
            runtimeDirector!!.invocationDispatch(1, this, arrayOfNulls<Any>(0))
            return
        }
        super.onCompleted()
        // This runs after the base completion handling and re-enables the presenter; handleOnError
        // does not reset this flag.
        presenter.clickable = true
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
