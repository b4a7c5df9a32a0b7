/*
 * Opens Passport web flows by starting SdkActivity with an intent whose "web_page" extra names the
 * page and whose other extras carry that page's input. Each show method first stores its callback
 * in CallbackRegistry, then asks ComboApplication for the current activity, builds the base
 * intent, adds its extras and starts it. openWebPage stores no callback. Because the callback is
 * registered before the activity check, it stays stored even when nothing is launched. When no
 * activity exists, the methods log under the "passport/web" tag, and only showVNRealnameWebV4 also
 * reports back to its caller.
 */
package com.torvovex.ui.custom

import callbacks.CallbackRegistry

import app.auth.result.AgeGateAction
import app.auth.result.BridgeEvent
import app.auth.result.EmailBindCallback
import app.auth.result.ForceBindEmailCallback
import app.auth.result.ForgotPasswordCallback
import app.auth.result.RealnameCallback
import app.auth.result.RegisterCallback2
import app.auth.result.RiskVerifyCallback
import app.auth.result.ThirdPartyBindCallback2
import app.auth.result.TwitterSignInCallback
import app.auth.result.VnRealnameV4Action

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.annotation.Keep

import com.torvinor.module.passport.platform.os.IPassportOSWebHelper
import com.torvinor.module.passport.platform.os.utils.PassportLogUtil
import com.torvinor.openapi.ComboApplication
import com.landaren.platform.account.oversea.sdk.RiskVerifyActionType
import com.landaren.platform.account.oversea.sdk.webview.AgeGateUrlFragment
import com.dalvivex.sdk.platform.SdkActivity

/**
 * 通过 [SdkActivity] 打开 Passport 网页，并先在 [CallbackRegistry] 登记对应回调。
 */
@Keep
class PassportOSWebHelper : IPassportOSWebHelper {

    override fun showRiskVerifyWeb(
        actionTicket: String,
        actionType: RiskVerifyActionType,
        callback: RiskVerifyCallback?
    ) {
        // The callback may be null and is passed to the registry as is; storing it before
        // startActivity means the registry already holds it once SdkActivity is launched.
        CallbackRegistry.INSTANCE.setRiskVerifyCallback(callback)
        val activity = getCurrentActivity()
        if (activity != null) {
            val intent = getBaseIntent(activity, "risky_verify")
            intent.putExtra("action_ticket", actionTicket)
            intent.putExtra("action_type", actionType)
            activity.startActivity(intent)
        } else {
            // With no current activity nothing is launched and this method never invokes the
            // callback, so the caller learns of it only through the log.
            PassportLogUtil.e("PassportOSWebHelper showRiskVerifyWeb: activity is null", tag = "passport/web")
        }
    }

    override fun showBindEmailWeb(
        bindEmailTicket: String,
        isPwd: Boolean,
        callback: EmailBindCallback
    ) {
        CallbackRegistry.INSTANCE.setEmailBindCallback(callback)
        val activity = getCurrentActivity()
        if (activity != null) {
            val intent = getBaseIntent(activity, "bind_email")
            intent.putExtra("bind_email_ticket", bindEmailTicket)
            // The isPwd flag travels under its own key beside the ticket, so the bind-email page
            // receives both values.
            intent.putExtra("bind_email_is_pwd", isPwd)
            activity.startActivity(intent)
        } else {
            PassportLogUtil.e("PassportOSWebHelper showBindEmailWeb: activity is null", tag = "passport/web")
        }
    }

    override fun showThirdBindWeb(
        actionTicket: String,
        callback: ThirdPartyBindCallback2
    ) {
        CallbackRegistry.INSTANCE.setThirdPartyBindCallback(callback)
        val activity = getCurrentActivity()
        if (activity != null) {
            val intent = getBaseIntent(activity, "bind_third")
            // The "action_ticket" key is shared by the risk-verify, third-party-bind,
            // force-bind-email and VN realname pages; only the "web_page" value set by
            // getBaseIntent tells them apart.
            intent.putExtra("action_ticket", actionTicket)
            activity.startActivity(intent)
        } else {
            PassportLogUtil.e("PassportOSWebHelper showThirdBindWeb: activity is null", tag = "passport/web")
        }
    }

    override fun showForceBindEmailWeb(
        actionTicket: String,
        callback: ForceBindEmailCallback
    ) {
        CallbackRegistry.INSTANCE.setForceBindEmailCallback(callback)
        val activity = getCurrentActivity()
        if (activity != null) {
            val intent = getBaseIntent(activity, "force_bind_email")
            intent.putExtra("action_ticket", actionTicket)
            activity.startActivity(intent)
        } else {
            PassportLogUtil.e("PassportOSWebHelper showForceBindEmailWeb: activity is null", tag = "passport/web")
        }
    }

    override fun showForgotPasswordWeb(
        accountName: String,
        callback: ForgotPasswordCallback?
    ) {
        CallbackRegistry.INSTANCE.setForgotPasswordCallback(callback)
        val activity = getCurrentActivity()
        if (activity != null) {
            val intent = getBaseIntent(activity, "forgot_password")
            // The account name reaches the forgot-password page only through this extra; the
            // callback gets no account data from here.
            intent.putExtra("account_name", accountName)
            activity.startActivity(intent)
        } else {
            PassportLogUtil.e("PassportOSWebHelper showForgotPasswordWeb: activity is null", tag = "passport/web")
        }
    }

    override fun showTwitterSignInWeb(callback: TwitterSignInCallback?) {
        CallbackRegistry.INSTANCE.setTwitterSignInCallback(callback)
        val activity = getCurrentActivity()
        if (activity != null) {
            val intent = getBaseIntent(activity, "twitter_sign_in")
            // Twitter sign-in sends no extras beyond the page name that getBaseIntent already set.
            activity.startActivity(intent)
        } else {
            PassportLogUtil.e("PassportOSWebHelper showTwitterSignInWeb: activity is null", tag = "passport/web")
        }
    }

    /**
     * Unlike the show methods, this registers no callback, so the URL and the new-window flag are
     * all the page receives; PassportWebContainer calls it with isNewWindow true for links a page
     * asks to open in a new window.
     */
    override fun openWebPage(url: String, isNewWindow: Boolean) {
        val activity = getCurrentActivity()
        if (activity != null) {
            val intent = getBaseIntent(activity, "page_url")
            intent.putExtra("url", url)
            intent.putExtra("is_open_new_window", isNewWindow)
            activity.startActivity(intent)
        } else {
            PassportLogUtil.e("PassportOSWebHelper openWebPage: activity is null", tag = "passport/web")
        }
    }

    override fun showVNRealnameWeb(actionTicket: String, callback: RealnameCallback) {
        CallbackRegistry.INSTANCE.setRealnameCallback(callback)
        val activity = getCurrentActivity()
        if (activity != null) {
            val intent = getBaseIntent(activity, "vn_real_name")
            intent.putExtra("action_ticket", actionTicket)
            activity.startActivity(intent)
        } else {
            PassportLogUtil.e("PassportOSWebHelper showVNRealnameWeb: activity is null", tag = "passport/web")
        }
    }

    override fun showEmailRegisterWeb(callback: RegisterCallback2?) {
        CallbackRegistry.INSTANCE.setRegisterCallback(callback)
        val activity = getCurrentActivity()
        if (activity != null) {
            val intent = getBaseIntent(activity, "register")
            activity.startActivity(intent)
        } else {
            PassportLogUtil.e("PassportOSWebHelper showEmailRegisterWeb: activity is null", tag = "passport/web")
        }
    }

    override fun showUserCenterWeb(callback: ((BridgeEvent) -> Unit)?) {
        // User-center events reach the caller as BridgeEvent values through this function-type
        // handler, which may be null.
        CallbackRegistry.INSTANCE.setBridgeEventHandler(callback)
        val activity = getCurrentActivity()
        if (activity != null) {
            val intent = getBaseIntent(activity, "user_center")
            activity.startActivity(intent)
        } else {
            PassportLogUtil.e("PassportOSWebHelper showUserCenterWeb: activity is null", tag = "passport/web")
        }
    }

    override fun showAgeVerifyWeb(
        ageGatePayload: String,
        urlFragment: AgeGateUrlFragment,
        callback: ((AgeGateAction) -> Unit)?
    ) {
        CallbackRegistry.INSTANCE.setAgeGateHandler(callback)
        // Only AGE_APPEAL selects the appeal page, and every other fragment value falls through to
        // "age_verify"; both pages receive the same payload extra.
        val page = if (urlFragment == AgeGateUrlFragment.AGE_APPEAL) {
            "age_appeal"
        } else {
            "age_verify"
        }
        val activity = getCurrentActivity()
        if (activity != null) {
            val intent = getBaseIntent(activity, page)
            intent.putExtra("age_gate_payload", ageGatePayload)
            activity.startActivity(intent)
        } else {
            // The log text embeds urlFragment.value, so a failed appeal and a failed verify
            // produce different messages.
            PassportLogUtil.e("PassportOSWebHelper show${urlFragment.value}: activity is null", tag = "passport/web")
        }
    }

    override fun showVNRealnameWebV4(callback: (VnRealnameV4Action) -> Unit) {
        CallbackRegistry.INSTANCE.setVnRealnameV4Handler(callback)
        val activity = getCurrentActivity()
        if (activity != null) {
            val intent = getBaseIntent(activity, "vn_realname_web_v4")
            activity.startActivity(intent)
        } else {
            PassportLogUtil.e("PassportOSWebHelper showVNRealnameWebV4: activity is null", tag = "passport/web")
            // This is the only method that notifies its caller when no activity exists: it passes
            // a Failure carrying -20009 to the handler it has just registered.
            callback.invoke(VnRealnameV4Action.Failure(-20009))
        }
    }

    /**
     * Resolves the foreground activity through ComboApplication on each call, so every launch uses
     * whichever activity is current at that moment; null means nothing is started.
     */
    private fun getCurrentActivity(): Activity? {
        return ComboApplication.getCurrentActivity()
    }

    /**
     * Builds the intent that every launch shares. SdkActivity is the target, the "model" extra
     * names PassportWebActivity as a class-name string, and "web_page" selects the flow, for
     * example "bind_email"; callers add their own extras afterwards.
     */
    private fun getBaseIntent(activity: Context, page: String): Intent {
        val intent = Intent(activity, SdkActivity::class.java)
        intent.putExtra("model", "com.torvovex.ui.custom.PassportWebActivity")
        intent.putExtra("web_page", page)
        // The assignment replaces any existing flags with FLAG_ACTIVITY_NEW_TASK, which allows
        // starting from a Context that is not an Activity, as the parameter type permits.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return intent
    }
}
