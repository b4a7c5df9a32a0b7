/*
 * Drives the new-device verification screen. check asks the server whether a challenge is needed
 * and may start one, whose result arrives asynchronously in onSuccess. preGrant then obtains a
 * ticket and relabels the get-code button, and grant submits the entered code with that ticket and
 * completes login through LoginManager. State passes between these steps through fields: the saved
 * callback and challenge JSON carry check's context into onSuccess, and grant sends nothing until
 * a successful preGrant has stored preGrantTicket. Every subscription is added to
 * compositeSubscription, and each stage is tracked with separate email and phone events.
 */
package com.dalvivex.sdk.platform.pluginui.devicegrant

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
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.GrantEntity
import com.dalvivex.sdk.platform.entity.PreGrantTicketEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.pluginui.base.BasePluginPresenter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.LoginEvent
import com.dalvivex.sdk.platform.trace.MDKOSTracker.VerifyEvent

import org.json.JSONObject

class DeviceGrantPluginPresenter(interfaceId: String) : BasePluginPresenter<DeviceGrantPluginPresenter, DeviceGrantPluginModel>(
    interfaceId, DeviceGrantPluginModel()
), GeeTestCallback {

    /**
     * Does nothing when there is no temporary account. The account name is sent as the username,
     * and the action type and API name are fixed values.
     */
    fun check(email : String?, mobile : String?, way : String, iNormalCallback: INormalCallback?) {
        val account = SdkConfig.getInstance().tempAccountEntity
        account?.let {
            val subscription = mModel.check("device_grant","/device/api/preGrantByTicket",email, mobile, account.name).subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {

                override fun getNoticeText(): String {
                        return OSTools.getString("phone_message_request")
                    }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    iNormalCallback?.onFailed(-1, Exception(e))
                }

                // Only two actions are handled. For any other action neither preGrant nor the
                // callback is reached.
                override fun call(entity: RiskyCheckEntity) {
                    if (entity.action == "ACTION_GEETEST" && entity.geetest != null && entity.isGee()) {
                        // The callback and challenge JSON are kept in fields because the challenge
                        // result comes back through onSuccess, which cannot see these locals.
                        checkINormalCallback = iNormalCallback
                        geeJson = entity.toGeeJson()
                        // 极验二次验证
                        ManMachineVerify.startGeeTest(
                            ComboApplication.getCurrentActivity(),
                            entity.toGeeJson(),
                            this@DeviceGrantPluginPresenter
                        )
                    } else if (entity.action == "ACTION_NONE") {
                        // No challenge is needed, so the three challenge values are empty strings
                        // and the model sends only the id.
                        preGrant(
                            account,
                            way, entity.id, "", "", "",
                            iNormalCallback
                        )
                    }
                }
            })
            compositeSubscription.add(subscription)
        }
    }

    override fun onGeeTestStart() {
        super<GeeTestCallback>.onGeeTestStart()
    }

    /**
     * The way is taken from interfaceId, not from the way passed to check: it is "Way_Email" only
     * on the email verify interface and "Way_BindMobile" otherwise. request_id comes from the JSON
     * saved in check, and the three challenge values come from the returned result.
     */
    override fun onSuccess(json: String?) {
        if(TextUtils.isEmpty(json)) return
        val verifyLogin = JSONObject(json!!)
        var way = "Way_BindMobile"
        if (interfaceId == "Login.OverseaNewDeviceEmailVerify") {
            way = "Way_Email"
        }

        val tempAccount = SdkConfig.getInstance().tempAccountEntity
        tempAccount?.let { preGrant(it, way, geeJson?.getString("request_id"), verifyLogin.getString("geetest_challenge"),
            verifyLogin.getString("geetest_seccode"),
            verifyLogin.getString("geetest_validate"), checkINormalCallback) }

    }

    override fun onUserCancel() {
        super<GeeTestCallback>.onUserCancel()
    }

    override fun onUserTestFail() {
        super<GeeTestCallback>.onUserTestFail()
    }

    /**
     * Stays empty until preGrant succeeds, and grant refuses to submit while it is empty.
     */
    private var preGrantTicket: String = ""
    var checkINormalCallback: INormalCallback? = null

    var geeJson: JSONObject? = null

    /**
     * Closes this screen, reopens the account login screen and tracks the login reveal stage.
     */
    fun pluginOnBack() {
        ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()

        val event = ReplaceableUIManager.getInterfaceEvent("Login.OverseaAccountLogin")
        event.showUI()
        MDKOSTracker.trackLogin(LoginEvent.TYPE_ACCOUNT, LoginEvent.STAGE_REVEAL)
    }

    var switchAble = false

    /**
     * Checks run in order: a ticket must exist, then the code must be non-empty, then it must be
     * exactly 6 characters long. Each failure shows a toast worded for email or phone and returns,
     * so a 5-character code on the phone way shows the "invaild_captcha" text and sends nothing.
     */
    fun grant(code: String?, accountEntity: AccountEntity, way: String, ageEntity: AgeEntity?) {
        // 到底有没有验证码
        if (TextUtils.isEmpty(preGrantTicket)) {
            ReplaceableUIManager.showToast(OSTools.getString("no_captcha"))
            return
        } else if (TextUtils.isEmpty(code)) {

            val stringId =
                if ((TextUtils.equals(way, "Way_Email"))) "captcha_mail_empty" else "captcha_empty"
            ReplaceableUIManager.showToast(OSTools.getString(stringId))
            return
        } else if (code!!.length != 6) {
            val stringId =
                if ((TextUtils.equals(way, "Way_Email"))) "invaild_mail_captcha" else "invaild_captcha"
            ReplaceableUIManager.showToast(OSTools.getString(stringId))
            return
        }
        if ("Way_Email" == way) {
            MDKOSTracker.traceVerify(MDKOSTracker.VerifyEvent.verifyLoginType, VerifyEvent.STAGE_EMAIL_VERIFY)

        } else {
            MDKOSTracker.traceVerify(
                MDKOSTracker.VerifyEvent.verifyLoginType,
                VerifyEvent.STAGE_PHONE_VERIFY
            )
        }
        val subscription = mModel.grant(code, preGrantTicket)
            .subscribe(object : OverSeaProgressSubscriber<GrantEntity>() {
                override fun call(entity: GrantEntity) {
                    ReplaceableUIManager.getInterfaceEvent(interfaceId).closeUI()

                    // The server's game token is written into the caller's AccountEntity before
                    // afterLogin, so login continues with that token.
                    accountEntity.token = entity.gameToken
                    if ("Way_Email" == way) {
                        MDKOSTracker.traceVerify(
                            MDKOSTracker.VerifyEvent.verifyLoginType,
                            VerifyEvent.STAGE_EMAIL_VERIFY_SUCCESS
                        )
                    } else {
                        MDKOSTracker.traceVerify(
                            MDKOSTracker.VerifyEvent.verifyLoginType,
                            VerifyEvent.STAGE_PHONE_VERIFY_SUCCESS
                        )
                    }
                    LoginManager.getInstance().afterLogin(
                        false,
                        false,
                        false,
                        false,
                        accountEntity,
                        ageEntity,
                        this@DeviceGrantPluginPresenter.interfaceId,
                        null
                    )
                }

                // A failure only records tracking; the screen stays open so the user can try
                // again.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    if ("Way_Email" == way) {
                        MDKOSTracker.traceVerify(
                            MDKOSTracker.VerifyEvent.verifyLoginType,
                            VerifyEvent.STAGE_EMAIL_VERIFY_FAILED
                        )
                    } else {
                        MDKOSTracker.traceVerify(
                            MDKOSTracker.VerifyEvent.verifyLoginType,
                            VerifyEvent.STAGE_PHONE_VERIFY_FAILED
                        )
                    }

                }
            })
        compositeSubscription.add(subscription)
    }

    /**
     * Sends the account's deviceGrantTicket as the action ticket. The challenge values are either
     * empty (no challenge) or the challenge result from onSuccess.
     */
    fun preGrant(
        entity: AccountEntity,
        way: String,
        id: String?,
        challenge: String?,
        seccode: String?,
        validate: String?,
        iNormalCallback: INormalCallback?
    ) {
        if ("Way_Email" == way) {
            MDKOSTracker.traceVerify(
                MDKOSTracker.VerifyEvent.verifyLoginType,
                VerifyEvent.STAGE_EMAIL_CAPTCHA
            )
        } else {
            MDKOSTracker.traceVerify(
                MDKOSTracker.VerifyEvent.verifyLoginType,
                VerifyEvent.STAGE_PHONE_CAPTCHA
            )
        }
        val subscription = mModel.preGrant(
            entity.deviceGrantTicket, way, id,
            challenge,
            seccode, validate
        )

            .subscribe(object : OverSeaProgressSubscriber<PreGrantTicketEntity>() {
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    // Failures reach the caller's callback with code -1 and the original throwable
                    // wrapped in an Exception.
                    iNormalCallback?.onFailed(-1, Exception(e))

                    if ("Way_Email" == way) {
                        MDKOSTracker.traceVerify(
                            MDKOSTracker.VerifyEvent.verifyLoginType,
                            VerifyEvent.STAGE_EMAIL_CAPTCHA_FAILED
                        )
                    } else {
                        MDKOSTracker.traceVerify(
                            MDKOSTracker.VerifyEvent.verifyLoginType,
                            VerifyEvent.STAGE_PHONE_CAPTCHA_FAILED
                        )
                    }

                }

                override fun call(ticketEntity: PreGrantTicketEntity) {
                    // Saves the ticket so that a later grant call can pass its check and send the
                    // code.
                    preGrantTicket = ticketEntity.ticket
                    ReplaceableUIManager.showToast(
                        OSTools.getString("captcha_success"),
                        "positive"
                    )

                    iNormalCallback?.onSuccess("")

                    val interfaceEvent = ReplaceableUIManager.getInterfaceEvent(interfaceId)
                    // The button element is looked up by interfaceId plus ".GetCaptchaButton",
                    // relabelled, and pushed back as a one-element update list.
                    val element = interfaceEvent.elementsManager().getElement(interfaceId+".GetCaptchaButton")
                    element.text = OSTools.getString("input_re_get_code")

                    val updateElements = ArrayList<ComboElement>()
                    updateElements.add(
                        element
                    )
                    interfaceEvent.updateUI(updateElements)

                    if ("Way_Email" == way) {
                        MDKOSTracker.traceVerify(
                            MDKOSTracker.VerifyEvent.verifyLoginType,
                            VerifyEvent.STAGE_EMAIL_CAPTCHA_SUCCESS
                        )
                    } else {
                        MDKOSTracker.traceVerify(
                            MDKOSTracker.VerifyEvent.verifyLoginType,
                            VerifyEvent.STAGE_PHONE_CAPTCHA_SUCCESS
                        )
                    }

                }
            })

        compositeSubscription.add(subscription)
    }
}
