/*
 * Drives the email-binding screen: it validates input, requests a verification-code email behind a
 * risk check, and binds the email with a ticket. Sending a code runs check(), which either calls
 * sendCaptcha() directly or starts a GeeTest challenge. When the challenge is passed, onSuccess()
 * calls sendCaptcha() using fields that check() stored earlier. Binding runs pluginBindEmail(),
 * then createTicket() when no ticket is given, then bindEmail(). Every request subscription goes
 * into compositeSubscription. The source argument picks the tracking type: BIND maps to
 * TYPE_ACCOUNT and any other value to TYPE_FOREIGN_DEVICE_NOTICE.
 */
package com.dalvivex.sdk.platform.pluginui.bindemail

import android.text.TextUtils

import com.torvinor.openapi.ComboApplication
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.GeeTestCallback
import com.dalvivex.sdk.platform.config.ManMachineVerify
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.entity.TicketEntity
import com.dalvivex.sdk.platform.module.bind.BindEmailActivity
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.pluginui.base.BasePluginPresenter
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.BindEvent

import com.landaRen.support.http.APIException

import java.util.ArrayList

import org.json.JSONObject

class BindEmailPluginPresenter :
    BasePluginPresenter<BindEmailPluginPresenter, BindEmailPluginModel>(
        "Login.OverseaBindEmail", BindEmailPluginModel()
    ), GeeTestCallback {
    var ticket: String? = null
    var checkINormalCallback: INormalCallback? = null

    /**
     * The GeeTest config from the last check() that needed a challenge; onSuccess() reads its
     * request_id.
     */
    var geeJson: JSONObject? = null

    /**
     * The email from that same check(); onSuccess() sends the code to this address because the
     * GeeTest result carries no email.
     */
    var emailPlugin: String = ""

    /**
     * Source from the last check() that needed a challenge. onSuccess() reads this field.
     */
    var source: Int = BindEmailActivity.Source.BIND


    /**
     * Checks the inputs in order and shows a toast for the first failure. A non-empty ticket means
     * the caller already holds one, so fromVerifyPhone becomes true. An empty ticket fetches a new
     * one first.
     */
    fun pluginBindEmail(source: Int, email: String?, captcha: String?, ticket: String?) {
        // Closes any open loading UI first, so it also closes when validation stops early.
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI();
        if (TextUtils.isEmpty(email)) {
            ReplaceableUIManager.showToast(OSTools.getString("email_empty"))
            return
        }
        if (TextUtils.isEmpty(captcha)) {
            ReplaceableUIManager.showToast(OSTools.getString("captcha_mail_empty"))
            return
        }
        // The code must be exactly 6 characters. For example, "12345" or "1234567" is rejected
        // before any request is made.
        if (captcha!!.length != 6) {
            ReplaceableUIManager.showToast(OSTools.getString("invaild_mail_captcha"))
            return
        }

        if (TextUtils.isEmpty(ticket)) {
            createTicket(source, email!!, captcha)
        } else {
            bindEmail(source, true, ticket!!, email!!, captcha)
        }
    }


    /**
     * Closing counts as the end of login. It reports loginResult with false, the same call the
     * bind-success path makes. All three !! reads need currentAccountEntity to be set.
     */
    fun pluginOnClose(source: Int) {
        if (source == BindEmailActivity.Source.BIND) {
            MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_BIND_CLOSE_EMAIL)
        } else {
            MDKOSTracker.trackBind(BindEvent.TYPE_FOREIGN_DEVICE_NOTICE, BindEvent.STAGE_BIND_CLOSE_EMAIL)
        }

        ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI();
        LoginManager.getInstance().loginResult(
            SdkConfig.getInstance().currentAccountEntity!!.uid,
            SdkConfig.getInstance().currentAccountEntity!!.token,
            false, SdkConfig.getInstance().currentAccountEntity!!.country
        )
    }

    fun pluginOnBack() {
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI();
        MDKOSRouter.backFromBindEmail()
    }

    /**
     * Requests a "bind_email" ticket for the current account, then passes it on to bindEmail()
     * with fromVerifyPhone false.
     */
    fun createTicket(source: Int, email: String, captcha: String) {
        // With no current account, this returns without a toast or a callback.
        val currentAccountEntity = SdkConfig.getInstance().currentAccountEntity ?: return
        val sub = mModel.createTicket(
            currentAccountEntity.uid,
            currentAccountEntity.token,
            "bind_email"
        ).subscribe(object : OverSeaProgressSubscriber<TicketEntity>() {
            override fun getNoticeText(): String {
                return OSTools.getString("phone_message_request")
            }


            override fun call(ticketEntity: TicketEntity) {
                bindEmail(source, false, ticketEntity.ticket, email, captcha)
            }


        })
        compositeSubscription.add(sub)
    }

    /**
     * Tracks the bind attempt, sends ticket, captcha and email, and tracks success or failure.
     */
    fun bindEmail(
        source: Int,
        fromVerifyPhone: Boolean,
        ticket: String,
        email: String,
        captcha: String
    ) {
        if (source == BindEmailActivity.Source.BIND) {
            MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_BIND)
        } else {
            MDKOSTracker.trackBind(BindEvent.TYPE_FOREIGN_DEVICE_NOTICE, BindEvent.STAGE_BIND)
        }

        var sub = mModel.bindEmail(ticket, captcha, email)
            .subscribe(object : OverSeaProgressSubscriber<Any?>() {
                override fun getNoticeText(): String {
                    return OSTools.getString("phone_message_request")
                }

                override fun call(o: Any?) {
                    if (source == BindEmailActivity.Source.BIND) {
                        MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_BIND_SUCCEED)
                    } else {
                        MDKOSTracker.trackBind(BindEvent.TYPE_FOREIGN_DEVICE_NOTICE, BindEvent.STAGE_BIND_SUCCEED)
                    }
                    // On success it closes this screen, clears the ticket stored on
                    // BindEmailComboUIEvent, and reports the login result for the current account.
                    ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()
                    BindEmailComboUIEvent.ticket = null

                    LoginManager.getInstance().loginResult(
                        SdkConfig.getInstance().currentAccountEntity!!.uid,
                        SdkConfig.getInstance().currentAccountEntity!!.token,
                        false, SdkConfig.getInstance().currentAccountEntity!!.country
                    )
                }

                override fun handleOnError(e: Throwable?) {
                    if (source == BindEmailActivity.Source.BIND) {
                        MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_BIND_FAILED)
                    } else {
                        MDKOSTracker.trackBind(BindEvent.TYPE_FOREIGN_DEVICE_NOTICE, BindEvent.STAGE_BIND_FAILED)
                    }
                    // The ticket check is limited to tickets the caller supplied (fromVerifyPhone
                    // true); a freshly created ticket skips it.
                    if (e is APIException && fromVerifyPhone) {
                        e.isTicketInvalid()
                    }
                }

            })

        compositeSubscription.add(sub)
    }

    /**
     * Sends the verification-code email. requestId comes from the risk check. challenge, seccode
     * and validate are the GeeTest answer, or empty strings when no challenge was needed.
     */
    fun sendCaptcha(
        source: Int,
        email: String?,
        requestId: String?,
        challenge: String?,
        seccode: String?,
        validate: String?,
        normalCallback: INormalCallback?
    ) {
        // Only the email is checked here; the other arguments go to the model as given.
        if (TextUtils.isEmpty(email)) {
            ReplaceableUIManager.showToast(OSTools.getString("email_empty"))
            return
        }

        if (source == BindEmailActivity.Source.BIND) {
            MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_BIND_EMAIL_GET_VERIFICATION_CODE)
        } else {
            MDKOSTracker.trackBind(BindEvent.TYPE_FOREIGN_DEVICE_NOTICE, BindEvent.STAGE_BIND_EMAIL_GET_VERIFICATION_CODE)
        }

        val sub = mModel.emailCaptcha(email!!, requestId, challenge, seccode, validate)
            .subscribe(object : OverSeaProgressSubscriber<Any>() {
                override fun call(o: Any?) {
                    ReplaceableUIManager.showToast(OSTools.getString("captcha_success"), "positive")

                    if (source == BindEmailActivity.Source.BIND) {
                        MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_BIND_EMAIL_GET_VERIFICATION_CODE_SUCCEED)
                    } else {
                        MDKOSTracker.trackBind(BindEvent.TYPE_FOREIGN_DEVICE_NOTICE, BindEvent.STAGE_BIND_EMAIL_GET_VERIFICATION_CODE_SUCCEED)
                    }

                    // The optional callback gets onSuccess("") when the code is sent and
                    // onFailed(-1, ...) on error. Any GeeTest path shares it through
                    // checkINormalCallback.
                    if (normalCallback != null) {
                        normalCallback.onSuccess("");
                    }

                    // Renames the screen's GetCaptchaButton to the re-send label and pushes just
                    // that element to the UI.
                    val uiEvent = ReplaceableUIManager.getInterfaceEvent(interfaceId)
                    val element = uiEvent.elementsManager()
                        .getElement(interfaceId + ".GetCaptchaButton")
                    element.text = OSTools.getString("input_re_get_code")

                    val elements = ArrayList<ComboElement>()
                    elements.add(element)
                    uiEvent.updateUI(elements)
                }

                override fun handleOnError(e: Throwable?) {
                    if (source == BindEmailActivity.Source.BIND) {
                        MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_BIND_EMAIL_GET_VERIFICATION_CODE_FAILED)
                    } else {
                        MDKOSTracker.trackBind(BindEvent.TYPE_FOREIGN_DEVICE_NOTICE, BindEvent.STAGE_BIND_EMAIL_GET_VERIFICATION_CODE_FAILED)
                    }
                    if (normalCallback != null) {
                        normalCallback.onFailed(-1, Exception(e))
                    }
                }
            })
        compositeSubscription.add(sub)
    }
/**
 * 人机验证
 * */
    fun check(source: Int, email: String, normalCallback: INormalCallback?) {
        // With no current account, this returns before any request and never calls normalCallback.
        val currentAccountEntity = SdkConfig.getInstance().getCurrentAccountEntity() ?: return
        // Asks the risk service whether sending a code to this email for "bind_email" needs a
        // human check, passing the account name.
        val sub = mModel.check(
            "bind_email",
            "/shield/api/emailCaptcha",
            email, "", currentAccountEntity.name
        ).subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {
            override fun call(riskyCheckEntity: RiskyCheckEntity) {
                // A challenge starts only when the action is ACTION_GEETEST, geetest is non-null
                // and isGee() holds. ACTION_NONE sends the code at once. Any other action does
                // nothing and never calls normalCallback.
                if (riskyCheckEntity.action == "ACTION_GEETEST" && riskyCheckEntity.geetest != null && riskyCheckEntity.isGee()) {
                    // Stores the state that onSuccess() needs, because GeeTest answers later
                    // through this presenter. A second check() before that answer replaces the
                    // stored values.
                    checkINormalCallback = normalCallback
                    geeJson = riskyCheckEntity.toGeeJson()
                    emailPlugin = email
                    this@BindEmailPluginPresenter.source = source

                    ManMachineVerify.startGeeTest(
                        ComboApplication.getCurrentActivity(),
                        riskyCheckEntity.toGeeJson(),
                        this@BindEmailPluginPresenter
                    )
                } else if (riskyCheckEntity.action == "ACTION_NONE") {
                    sendCaptcha(source, email, riskyCheckEntity.id, "", "", "", normalCallback)
                }
            }

            override fun getNoticeText(): String {
                return OSTools.getString("phone_message_request")
            }

            // Calls the base handler first, then reports failure to the callback with code -1.
            override fun onError(e: Throwable?) {
                super.onError(e)
                if (normalCallback != null) {
                    normalCallback.onFailed(-1, Exception(e))
                }
            }
        })
        compositeSubscription.add(sub)
    }

    /**
     * The GeeTest callback for a passed challenge. It combines the stored request_id and email
     * with the challenge, seccode and validate values from geeData.
     */
    override fun onSuccess(geeData: String?) {
        // Empty geeData returns silently, so the stored callback is never called.
        if (TextUtils.isEmpty(geeData)) {
            return
        }
        val geeObj: JSONObject
        geeObj = JSONObject(geeData!!)
        // getString throws if a key is missing. A null geeJson gives a null requestId.
        sendCaptcha(source, emailPlugin, geeJson?.getString("request_id"), geeObj.getString("geetest_challenge"),
            geeObj.getString("geetest_seccode"), geeObj.getString("geetest_validate"), checkINormalCallback)

    }

    /**
     * The remaining GeeTest callbacks only forward to the interface defaults; none of them reaches
     * checkINormalCallback.
     */
    override fun onGeeTestStart() {
        super<GeeTestCallback>.onGeeTestStart()
    }
    override fun onUserTestFail() {
        super<GeeTestCallback>.onUserTestFail()
    }

    override fun onUserCancel() {
        super<GeeTestCallback>.onUserCancel()
    }

}
