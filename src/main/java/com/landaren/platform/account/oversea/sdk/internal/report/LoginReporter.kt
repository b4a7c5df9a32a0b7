package com.landaren.platform.account.oversea.sdk.internal.report

import app.env.TorvoVexInfo
import app.report.LoginTypeMapper
import app.report.ReportTracker
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.CBodyEntity
import com.landaren.platform.account.oversea.sdk.internal.report.data.entity.TorvoVexReportLocalEntity
import com.landaren.platform.utilities.LifecycleIdHelper

/**
 * The account flows' tracking points: each call becomes one report event (named after its flow,
 * with the step as stage, the login or verify type and any error code) handed to ReportTracker.
 */
internal object LoginReporter {

    private const val START = LoginTypeMapper.STATE_ONE
    private const val REQUIRED = LoginTypeMapper.STATE_TWO
    private const val RETRY = LoginTypeMapper.STATE_THREE
    private const val SUCCESS = LoginTypeMapper.STATE_FOUR
    private const val FAILURE = LoginTypeMapper.STATE_FIVE
    private const val CANCEL = LoginTypeMapper.STATE_SIX
    private const val FINISH = LoginTypeMapper.STATE_SEVEN

    private const val PASSWORD = LoginTypeMapper.CODE_DEFAULT

    private fun report(
        event: String,
        stage: Int,
        type: Int? = null,
        errorCode: Int? = null,
        captchaType: String? = null,
        captchaVer: String? = null,
        riskVerifyType: String? = null,
        extendedInfo: Map<String, Any?>? = null,
    ) {
        val result = when (stage) {
            SUCCESS -> 1
            FAILURE -> 0
            else -> null
        }
        ReportTracker.reportAction(TorvoVexReportLocalEntity().apply {
            eventId = LoginTypeMapper.APP_ID_CODE
            eventName = event
            cBody = CBodyEntity(
                appId = TorvoVexInfo.appId,
                lifecycleId = LifecycleIdHelper.getPrimaryLifecycleId(),
                stage = stage,
                result = result,
                type = type,
                extendedInfo = extendedInfo,
                captchaType = captchaType,
                captchaVer = captchaVer,
                errorCode = errorCode,
                riskVerifyType = riskVerifyType,
            )
        })
    }

    // Sign-in by any login type
    fun reportLoginStart(loginCode: Int) = report("login", START, loginCode)
    fun reportLoginSuccess(loginCode: Int = PASSWORD) = report("login", SUCCESS, loginCode)
    fun reportLoginFailure(code: Int) = report("login", FAILURE, PASSWORD, code)
    fun reportLoginFailure(loginCode: Int, code: Int) = report("login", FAILURE, loginCode, code)
    fun reportLoginNeedBindEmail(loginCode: Int) = report("bind_email", REQUIRED, loginCode)
    fun reportLoginNeedBindThirdParty(loginCode: Int) = report("bind_third_party", REQUIRED, loginCode)
    fun reportLoginRiskVerifyStart() = reportRiskVerifyStart(PASSWORD)
    fun reportLoginRiskSuccess() = reportRiskVerifySuccess(PASSWORD)
    fun reportLoginRiskFailure() = reportRiskVerifyFailure(PASSWORD)
    fun reportProtectiveBanFailure(code: Int) = report("protective_ban", FAILURE, PASSWORD, code)

    // Password sign-in and its verify steps
    fun reportPasswordLoginStart() = report("password_login", START, PASSWORD)
    fun reportPasswordLoginSuccess() = report("password_login", SUCCESS, PASSWORD)
    fun reportPasswordLoginFailure(code: Int) = report("password_login", FAILURE, PASSWORD, code)
    fun reportPasswordRiskVerifyStart() = report("password_risk_verify", START, PASSWORD)
    fun reportPasswordRiskVerifySuccess() = report("password_risk_verify", SUCCESS, PASSWORD)
    fun reportPasswordRiskVerifyFailure() = report("password_risk_verify", FAILURE, PASSWORD)
    fun reportPasswordRealNameStart() = report("password_real_name", START, PASSWORD)
    fun reportPasswordRealNameSuccess() = report("password_real_name", SUCCESS, PASSWORD)
    fun reportPasswordRealNameFailure() = report("password_real_name", FAILURE, PASSWORD)

    // Risk verify, by login code or by the verify action's raw type
    fun reportRiskVerifyRequired(loginCode: Int) = report("risk_verify", REQUIRED, loginCode)
    fun reportRiskVerifyRetry(loginCode: Int) = report("risk_verify", RETRY, loginCode)
    fun reportRiskVerifyStart(loginCode: Int) = report("risk_verify", START, loginCode)
    fun reportRiskVerifySuccess(loginCode: Int) = report("risk_verify", SUCCESS, loginCode)
    fun reportRiskVerifyFailure(loginCode: Int) = report("risk_verify", FAILURE, loginCode)
    fun reportRiskVerifyStart(rawType: String) = report("risk_verify", START, riskVerifyType = rawType)
    fun reportRiskVerifyShown(rawType: String) = report("risk_verify", REQUIRED, riskVerifyType = rawType)
    fun reportRiskVerifySuccess(rawType: String) = report("risk_verify", SUCCESS, riskVerifyType = rawType)
    fun reportRiskVerifyFailure(rawType: String) = report("risk_verify", FAILURE, riskVerifyType = rawType)
    fun reportRiskVerifyClosed(rawType: String) = report("risk_verify", CANCEL, riskVerifyType = rawType)
    fun reportRiskVerifyActionSuccess(rawType: String) = report("risk_verify_action", SUCCESS, riskVerifyType = rawType)
    fun reportRiskVerifyActionFailure(rawType: String) = report("risk_verify_action", FAILURE, riskVerifyType = rawType)
    fun reportRiskVerifyActionFinish(rawType: String) = report("risk_verify_action", FINISH, riskVerifyType = rawType)

    // Real-name checks
    fun reportRealNameRequired() = report("real_name", REQUIRED)
    fun reportVnRealnameRequired(loginCode: Int) = report("real_name", REQUIRED, loginCode)
    fun reportRealNameRetry() = report("real_name", RETRY)
    fun reportRealNameStart(loginCode: Int) = report("real_name", START, loginCode)
    fun reportRealNameSuccess(loginCode: Int) = report("real_name", SUCCESS, loginCode)
    fun reportRealNameFailure(loginCode: Int) = report("real_name", FAILURE, loginCode)
    fun reportRealNameError(loginCode: Int) = report("real_name", FAILURE, loginCode, -10000)
    fun reportRealNameError() = report("real_name", FAILURE, errorCode = -10000)
    fun reportRealNameStart(rawType: String) = report("real_name", START, riskVerifyType = rawType)
    fun reportRealNameFailure(rawType: String) = report("real_name", FAILURE, riskVerifyType = rawType)

    // Account reactivation
    fun reportReactivateStart(rawType: String) = report("reactivate", START, riskVerifyType = rawType)
    fun reportReactivateRetry(rawType: String) = report("reactivate", RETRY, riskVerifyType = rawType)
    fun reportReactivateSuccess(rawType: String) = report("reactivate", SUCCESS, riskVerifyType = rawType)
    fun reportReactivateFailure(rawType: String, code: Int) =
        report("reactivate", FAILURE, errorCode = code, riskVerifyType = rawType)

    // Captcha and the Aigis challenge
    fun reportCaptchaStart(captchaType: String, version: String? = null) =
        report("captcha", START, captchaType = captchaType, captchaVer = version)
    fun reportCaptchaSuccess(captchaType: String, version: String? = null) =
        report("captcha", SUCCESS, captchaType = captchaType, captchaVer = version)
    fun reportCaptchaFailure(captchaType: String, version: String? = null) =
        report("captcha", FAILURE, captchaType = captchaType, captchaVer = version)
    fun reportCaptchaCancel(captchaType: String) = report("captcha", CANCEL, captchaType = captchaType)
    fun reportAigisStart(captchaType: String, data: String?) =
        report("aigis", START, captchaType = captchaType, extendedInfo = mapOf("data" to data))
    fun reportAigisSuccess(captchaType: String, data: String?) =
        report("aigis", SUCCESS, captchaType = captchaType, extendedInfo = mapOf("data" to data))
    fun reportAigisFailure(captchaType: String, data: String?) =
        report("aigis", FAILURE, captchaType = captchaType, extendedInfo = mapOf("data" to data))

    // Sign-up
    fun reportEmailSignUpStart() = report("email_sign_up", START)
    fun reportEmailSignUpStartError() = report("email_sign_up", FAILURE)
    fun reportSubmitCaptcha() = report("submit_captcha", START)
    fun reportSubmitCaptchaError() = report("submit_captcha", FAILURE)
    fun reportRegisterWithPassword() = report("register_with_password", START)
    fun reportRegisterWithPasswordError() = report("register_with_password", FAILURE)
    fun reportSignUpSuccess() = report("sign_up", SUCCESS)
    fun reportSignUpFailure(code: Int) = report("sign_up", FAILURE, errorCode = code)

    // Sign-out
    fun reportSignOutStart() = report("sign_out", START)
    fun reportSignOutSuccess() = report("sign_out", SUCCESS)
    fun reportSignOutFailure() = report("sign_out", FAILURE)
    fun reportSignOutNoAccount() = report("sign_out", CANCEL)
}
