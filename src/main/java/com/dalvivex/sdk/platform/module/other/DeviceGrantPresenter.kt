/*
 * Drives a two-step device-grant verification for a temporary account and ends in login. check
 * runs a risk check and either starts the captcha challenge on the activity or goes straight to
 * preGrant. preGrant asks for a code by email or phone and stores the returned ticket in
 * preGrantTicket. grant then sends the user's code with that ticket, and on success writes the
 * game token onto the account and passes it to LoginManager.afterLogin. Each request's
 * subscription joins compositeSubscription, and each stage emits a success or failure tracking
 * event chosen by whether way equals "Way_Email"; any other value is tracked as phone.
 */
package com.dalvivex.sdk.platform.module.other

import android.text.TextUtils
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.GrantEntity
import com.dalvivex.sdk.platform.entity.PreGrantTicketEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.VerifyEvent

class DeviceGrantPresenter(activity: DeviceGrantActivity) : BaseMvpPresenter<DeviceGrantActivity, DeviceGrantModel>(activity, DeviceGrantModel()) {
    // Ticket received from preGrant; grant cannot run without it
    @JvmField
    var preGrantTicket = ""
    /**
     * Works only when SdkConfig holds a temporary account; way is not used by the risk check
     * itself and is only forwarded to preGrant.
     */
    fun check(geeTestUrl: String?, ticket: String?, way: String) {
        val runtimeDirector = m__m
        // When a RuntimeDirector is set in m__m and reports a redirect for this method's index,
        // the arguments go to invocationDispatch and the body below is skipped; every method and
        // callback in these files repeats this guard with its own index.
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(geeTestUrl, ticket, way))
            return
        }
        // With no temporary account the method returns without a request or a message.
        val account = SdkConfig.getInstance().tempAccountEntity
        if (account != null) {
            // The scene name and path are fixed, so every check in this presenter targets
            // preGrantByTicket for the account's name.
            val subscription = mModel!!.check("device_grant", "/device/api/preGrantByTicket", geeTestUrl, ticket, account.name).subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {
                @JvmField
                var m__m: RuntimeDirector? = null

                // Supplies the text shown while the request is in progress.
                override fun getNoticeText(): String {
                        val runtimeDirector = m__m
                        return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                            runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>()) as String
                        } else OSTools.getString("phone_message_request")
                    }

                override fun call(riskyCheckEntity: RiskyCheckEntity) {
                    val runtimeDirector = m__m
                    if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                        runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(riskyCheckEntity))
                        return
                    }
                    // Only two actions are handled; any other action value, or a geetest action
                    // whose geetest data is null or fails isGee(), ends here with nothing shown.
                    if (riskyCheckEntity.action == "ACTION_GEETEST") {
                        if (riskyCheckEntity.geetest != null && riskyCheckEntity.isGee()) {
                            (mActivity as DeviceGrantActivity?)!!.startMMT(riskyCheckEntity.toGeeJson())
                        }
                    } else if (riskyCheckEntity.action == "ACTION_NONE") {
                        // The risk-check id is passed in preGrant's geeTestUrl position, with
                        // empty ticket, sku and goods.
                        preGrant(account, way, riskyCheckEntity.id, "", "", "")
                    }
                }
            })
            // Held with the presenter's other requests in compositeSubscription.
            compositeSubscription.add(subscription)
        }
    }

    /**
     * Checks run in a fixed order: missing ticket, then empty code, then length. For example, with
     * a ticket set and captcha "12345" by "Way_Email", the invaild_mail_captcha toast shows and no
     * request is sent.
     */
    fun grant(captcha: String?, accountEntity: AccountEntity, way: String, vnRealNameRequired: Boolean, ageEntity: AgeEntity?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>(captcha, accountEntity, way, vnRealNameRequired, ageEntity))
            return
        }
        // An empty ticket means no preGrant has succeeded yet, so the user is told to request a
        // code first.
        if (TextUtils.isEmpty(preGrantTicket)) {
            ReplaceableUIManager.showToast(OSTools.getString("no_captcha"))
            return
        }
        if (TextUtils.isEmpty(captcha)) {
            ReplaceableUIManager.showToast(if (TextUtils.equals(way, "Way_Email")) OSTools.getString("captcha_mail_empty") else OSTools.getString("captcha_empty"))
            return
        }
        // The non-null assertion cannot fail because isEmpty already returned true for null; the
        // code must be exactly six characters.
        if (captcha!!.length != 6) {
            ReplaceableUIManager.showToast(if (TextUtils.equals(way, "Way_Email")) OSTools.getString("invaild_mail_captcha") else OSTools.getString("invaild_captcha"))
            return
        }
        // The verify stage is tracked before the request so it is recorded even when the request
        // fails.
        if ("Way_Email" == way) {
            MDKOSTracker.traceVerify(MDKOSTracker.VerifyEvent.verifyLoginType, VerifyEvent.STAGE_EMAIL_VERIFY)
        } else {
            MDKOSTracker.traceVerify(MDKOSTracker.VerifyEvent.verifyLoginType, VerifyEvent.STAGE_PHONE_VERIFY)
        }
        val subscription = mModel!!.grant(captcha, preGrantTicket).subscribe(object : OverSeaProgressSubscriber<GrantEntity>() {
            @JvmField
            var m__m: RuntimeDirector? = null

            override fun onError(e: Throwable?) {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(e))
                    return
                }
                // The base class handles the error first, then the failure stage is tracked.
                super.onError(e)
                if ("Way_Email" == way) {
                    MDKOSTracker.traceVerify(MDKOSTracker.VerifyEvent.verifyLoginType, VerifyEvent.STAGE_EMAIL_VERIFY_FAILED)
                } else {
                    MDKOSTracker.traceVerify(MDKOSTracker.VerifyEvent.verifyLoginType, VerifyEvent.STAGE_PHONE_VERIFY_FAILED)
                }
            }

            override fun call(grantEntity: GrantEntity) {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(grantEntity))
                    return
                }
                // The token is written onto the caller's accountEntity, and that same object is
                // handed to afterLogin.
                accountEntity.token = grantEntity.gameToken
                if ("Way_Email" == way) {
                    MDKOSTracker.traceVerify(MDKOSTracker.VerifyEvent.verifyLoginType, VerifyEvent.STAGE_EMAIL_VERIFY_SUCCESS)
                } else {
                    MDKOSTracker.traceVerify(MDKOSTracker.VerifyEvent.verifyLoginType, VerifyEvent.STAGE_PHONE_VERIFY_SUCCESS)
                }
                // Only the third flag varies here, taken from vnRealNameRequired; ageEntity is
                // forwarded as given.
                LoginManager.getInstance().afterLogin(
                        false, false, vnRealNameRequired, false, accountEntity, ageEntity, null, null
                )
            }
        })
        compositeSubscription.add(subscription)
    }

    /**
     * Uses the account's own deviceGrantTicket for the request, not preGrantTicket, which this
     * method only sets on success.
     */
    fun preGrant(entity: AccountEntity, way: String, geeTestUrl: String?, ticket: String?, sku: String?, goods: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(entity, way, geeTestUrl, ticket, sku, goods))
            return
        }
        // The captcha stage is tracked before the request so failures still have a start event.
        if ("Way_Email" == way) {
            MDKOSTracker.traceVerify(MDKOSTracker.VerifyEvent.verifyLoginType, VerifyEvent.STAGE_EMAIL_CAPTCHA)
        } else {
            MDKOSTracker.traceVerify(MDKOSTracker.VerifyEvent.verifyLoginType, VerifyEvent.STAGE_PHONE_CAPTCHA)
        }
        val subscription = mModel!!.preGrant(entity.deviceGrantTicket, way, geeTestUrl, ticket, sku, goods).subscribe(object : OverSeaProgressSubscriber<PreGrantTicketEntity>() {
            @JvmField
            var m__m: RuntimeDirector? = null

            override fun onError(e: Throwable?) {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                    runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(e))
                    return
                }
                // The base class handles the error first; preGrantTicket keeps whatever value it
                // had.
                super.onError(e)
                if ("Way_Email" == way) {
                    MDKOSTracker.traceVerify(MDKOSTracker.VerifyEvent.verifyLoginType, VerifyEvent.STAGE_EMAIL_CAPTCHA_FAILED)
                } else {
                    MDKOSTracker.traceVerify(MDKOSTracker.VerifyEvent.verifyLoginType, VerifyEvent.STAGE_PHONE_CAPTCHA_FAILED)
                }
            }

            override fun call(preGrantTicketEntity: PreGrantTicketEntity) {
                val runtimeDirector = m__m
                if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                    runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(preGrantTicketEntity))
                    return
                }
                // Stores the ticket that unlocks grant; a later successful request overwrites it.
                preGrantTicket = preGrantTicketEntity.ticket
                // The positive toast and the activity's getCaptchaSuccess run before the success
                // stage is tracked.
                ReplaceableUIManager.showToast(OSTools.getString("captcha_success"), "positive")
                (mActivity as DeviceGrantActivity?)!!.getCaptchaSuccess()
                if ("Way_Email" == way) {
                    MDKOSTracker.traceVerify(MDKOSTracker.VerifyEvent.verifyLoginType, VerifyEvent.STAGE_EMAIL_CAPTCHA_SUCCESS)
                } else {
                    MDKOSTracker.traceVerify(MDKOSTracker.VerifyEvent.verifyLoginType, VerifyEvent.STAGE_PHONE_CAPTCHA_SUCCESS)
                }
            }
        })
        compositeSubscription.add(subscription)
    }

    /**
     * m__m here is static, shared by all presenter instances for the guards in check, grant and
     * preGrant, while each anonymous subscriber checks its own instance field.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
