package account.manager

import android.app.Activity
import app.auth.result.RiskVerifyCallback
import app.env.RiskVerifyWeb
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType

/**
 * Starts the risk check that the x-rpc-verify header asks for: type 2 on the host's web
 * container, type 1 (legacy) as the Aigis captcha.
 */
internal object RiskVerifyLauncher {
    @Suppress("DEPRECATION")
    fun startWebVerify(
        activity: Activity,
        ticket: String,
        type: RiskVerifyActionType,
        container: RiskVerifyWeb,
        callback: RiskVerifyCallback
    ) = container.showRiskVerifyWeb(activity, ticket, type, callback)

    fun startVerifyLegacy(activity: Activity, ticket: String, type: RiskVerifyActionType, callback: RiskVerifyCallback) =
        AigisVerifier.startLoginVerify(ticket, activity, callback)
}
