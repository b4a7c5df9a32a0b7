/*
 * Runs the phone-verification step that comes before binding an email. check() asks the model for
 * a risk decision on the current account. A GeeTest action starts the man-machine challenge, whose
 * result returns through onSuccess, while a no-action result goes straight to createTicket.
 * createTicket stores a ticket in the shared ticket field, and sendCaptcha then requests the SMS
 * code. verifyMobileCaptcha needs that stored ticket and a six-character code, then passes the
 * ticket on to the bind-email screen. Every request is added to compositeSubscription.
 */
package com.dalvivex.sdk.platform.pluginui.bindemail

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.BridgeProxyUIEvent
import com.landaren.combo.plugin.ui.ComboElement
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.GeeTestCallback
import com.dalvivex.sdk.platform.config.ManMachineVerify
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.AccountEntity
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.entity.TicketEntity
import com.dalvivex.sdk.platform.module.bind.BindEmailActivity
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.pluginui.base.BasePluginPresenter
import com.dalvivex.sdk.platform.router.MDKOSRouter
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.BindEvent
import org.json.JSONObject

/**
 * Implements GeeTestCallback so that ManMachineVerify can report the challenge result back to this
 * presenter through onSuccess.
 */
class VerifyPhonePluginPresenter : BasePluginPresenter<VerifyPhonePluginPresenter, VerifyPhonePluginModel>
	("Login.OverseaVerifyPhoneNumber", VerifyPhonePluginModel()), GeeTestCallback {
	/**
	 * Saved when the GeeTest challenge starts, so that onSuccess can later pass the original
	 * caller's callback on to createTicket.
	 */
	var checkINormalCallback: INormalCallback? = null
	/**
	 * Kept so that onSuccess can read "request_id" from it and use it as the risk-check id.
	 */
	var geeJson: JSONObject? = null
	/**
	 * Stays empty until a createTicket request succeeds, and verifyMobileCaptcha refuses to
	 * continue while it is empty. Each new ticket replaces the previous one.
	 */
	private var ticket = ""
	fun check(iNormalCallback: INormalCallback?) {
        // When there is no current account, nothing is requested and iNormalCallback is never
        // invoked.
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
        val account: AccountEntity? = SdkConfig.getInstance().currentAccountEntity
        account?.let {
            compositeSubscription.add(mModel
                .check("bind_email", "/shield/api/mobileCaptcha", "", "", it.getName())
                .subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {
                    override fun getNoticeText(): String =
                        OSTools.getString("phone_message_request")

                    override fun call(riskyCheckEntity: RiskyCheckEntity) {
                        // The challenge runs only when the action matches, geetest is present and
                        // isGee() holds. Any action other than ACTION_GEETEST or ACTION_NONE is
                        // ignored silently.
                        if ("ACTION_GEETEST" == riskyCheckEntity.action && riskyCheckEntity.geetest != null && riskyCheckEntity.isGee()) {
                            //极验
                            checkINormalCallback = iNormalCallback
                            geeJson = riskyCheckEntity.toGeeJson()
                            // Control returns asynchronously through onSuccess, which is why the
                            // callback and the JSON are stored in fields first.
                            ManMachineVerify.startGeeTest(ComboApplication.getCurrentActivity(), riskyCheckEntity.toGeeJson(), this@VerifyPhonePluginPresenter)
                        } else if ("ACTION_NONE" == riskyCheckEntity.action) {
                            // 自动发送验证码
                            createTicket(riskyCheckEntity.id, "", "", "", iNormalCallback)
                        }
                    }
                }))
        }
    }

	/**
	 * The ticket is requested with the account uid and token. The id and the GeeTest values are
	 * not used here and are only forwarded to sendCaptcha.
	 */
	fun createTicket(id: String?, geeChallengeId: String?, geeSecert: String?, geeValidate: String?, iNormalCallback: INormalCallback?) {
		val account: AccountEntity? = SdkConfig.getInstance().currentAccountEntity
		account?.let {
            compositeSubscription.add(mModel
                .createTicket(account.uid, account.token, "bind_email")
                .subscribe(object : OverSeaProgressSubscriber<TicketEntity>() {
                    override fun getNoticeText(): String =
                        OSTools.getString("phone_message_request")

                    override fun call(ticketEntity: TicketEntity) {
                        // Stored before the code is sent, so that the later verifyMobileCaptcha
                        // call uses this same ticket.
                        ticket = ticketEntity.ticket
                        sendCaptcha(ticketEntity.ticket, id, geeChallengeId, geeSecert, geeValidate, iNormalCallback)
                    }
                }))
        }
	}

	fun pluginOnClose() {
        ReplaceableUIManager.getInterfaceEvent(this.interfaceId)?.closeUI()
        //关闭验证手机 弹窗 登录成功同步游戏
		MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_BIND_CLOSE_PHONE)
        // Finishes the login with the current account's uid, token and country, even though no
        // phone was verified.
        LoginManager.getInstance().loginResult(SdkConfig.getInstance().currentAccountEntity.uid, SdkConfig.getInstance().currentAccountEntity.token, false,
                SdkConfig.getInstance().currentAccountEntity.country)
    }

	fun pluginOnBack() {
        ReplaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
        // Only the loading UI is closed before routing back, and this UI itself is left for the
        // router to handle.
        MDKOSRouter.backFromVerifyPhone()
    }
	/**
	 * 获取验证码成功后,触发事件
	 * 输入验证码*/
	fun verifyMobileCaptcha(capture: String?) {
        val replaceableUIManager: ReplaceableUIManager = ReplaceableUIManager
        replaceableUIManager.getInterfaceEvent("Common.Loading").closeUI()
        // The checks run in this order. For example, "" shows captcha_empty even without a ticket,
        // while "12345" with a ticket shows invaild_captcha.
        if (TextUtils.isEmpty(capture)) {
            replaceableUIManager.showToast(OSTools.getString("captcha_empty"))
            return
        }
        if (TextUtils.isEmpty(ticket)) {
            replaceableUIManager.showToast(OSTools.getString("no_captcha"))
            return
        }
        if ((capture?.length ?: 0) != 6) {
            replaceableUIManager.showToast(OSTools.getString("invaild_captcha"))
            return
        }
        MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_VERIFY_PHONE)
        // By this point capture is non-empty, so the fallback to "" is never used.
        compositeSubscription.add(mModel
            .verifyMobileCaptcha(ticket, "bind_email", capture?:"")
            .subscribe(object : OverSeaProgressSubscriber<Any>() {
                override fun getNoticeText(): String =
                    OSTools.getString("phone_message_request")

                override fun call(o: Any) {
                    MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_VERIFY_PHONE_SUCCEED)
                    replaceableUIManager.getInterfaceEvent(interfaceId)?.closeUI()
                    val event: AbstractComboUIEvent<*>? = replaceableUIManager.getInterfaceEvent("Login.OverseaBindEmail")
                    // The bridge UI receives the ticket through the static
                    // BindEmailComboUIEvent.ticket field, which must be set before showUI().
                    if (event is BridgeProxyUIEvent) {
                        BindEmailComboUIEvent.ticket = ticket
                        (event as BridgeProxyUIEvent).showUI()
                    } else {
                        // Without a bridge event, the ticket reaches BindEmailActivity as an
                        // intent extra, launched inside SdkActivity by its class name.
                        val activity: Activity = ComboApplication.getCurrentActivity()
                        val intent = Intent(activity, SdkActivity::class.java)
                        intent.putExtra("model", "com.dalvivex.sdk.platform.module.bind.BindEmailActivity")
                        intent.putExtra("bind_email_source", BindEmailActivity.Source.BIND)
                        intent.putExtra("ticket", ticket)
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        activity.startActivity(intent)
                    }
                }

                // Failures are only tracked here, and no toast or callback is raised in this
                // method.
                override fun handleOnError(t: Throwable?) {
                    MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_VERIFY_PHONE_FAILED)
                }
            }))
    }

	fun sendCaptcha(ticket: String?, id: String?, geeChallengeId: String?, geeSecert: String?, geeValidate: String?, iNormalCallback: INormalCallback?) {
        // The "get code" attempt is tracked before the request, so attempts are recorded even when
        // sending fails.
        MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_VERIFY_PHONE_GET_VERIFICATION_CODE)
        compositeSubscription.add(mModel
            .sendMobileCaptcha(ticket, "bind_email", "", "", id, geeChallengeId, geeSecert, geeValidate)
            .subscribe(object : OverSeaProgressSubscriber<Any>() {
                override fun getNoticeText(): String =
                    OSTools.getString("phone_message_request")

                override fun call(o: Any) {
                    MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_VERIFY_PHONE_GET_VERIFICATION_CODE_SUCCEED)
                    val replaceableUIManager: ReplaceableUIManager = ReplaceableUIManager
                    replaceableUIManager.showToast(OSTools.getString("captcha_success"), "positive")
                    // The caller is told of success with an empty string before the button label
                    // is changed.
                    if (iNormalCallback != null) iNormalCallback.onSuccess("")
                    val event: AbstractComboUIEvent<*> = replaceableUIManager.getInterfaceEvent(interfaceId)
                    // The button's element id is built as interfaceId plus ".GetCaptchaButton".
                    // Only that element goes into the updateUI list, so the rest of the UI is left
                    // unchanged.
                    val getCaptchaButton: ComboElement = event.elementsManager().getElement(this@VerifyPhonePluginPresenter.interfaceId.toString() + ".GetCaptchaButton")
                    getCaptchaButton.text = OSTools.getString("input_re_get_code")
                    val updateList: MutableList<ComboElement> = ArrayList()
                    updateList.add(getCaptchaButton)
                    event.updateUI(updateList)
                }

                override fun handleOnError(t: Throwable?) {
                    // On error the button keeps its current label and iNormalCallback is not
                    // called.
                    MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_VERIFY_PHONE_GET_VERIFICATION_CODE_FAILED)
                }
            }))
    }

	override fun onSuccess(result: String?) {
        // An empty result stops the flow here, so createTicket is never called and no code is
        // sent.
        if (TextUtils.isEmpty(result)) return
        val json = JSONObject(result!!)
        // The challenge, seccode and validate values are mapped in that order onto createTicket's
        // GeeTest parameters, together with the callback saved in check().
        createTicket(geeJson?.getString("request_id"), json.getString("geetest_challenge"), json.getString("geetest_seccode"), json.getString
            ("geetest_validate"), checkINormalCallback)
    }

}
