/*
 * Runs the phone check that must pass before an email can be bound to the current account. check
 * asks the model for a risk decision: a challenge result is handed to the activity through
 * startMMT, while a no-action result goes straight to createTicket. createTicket stores the
 * returned ticket and passes it to sendCaptcha. verifyMobileCaptcha depends on that stored ticket,
 * so it can only send a request after a ticket request has succeeded, and on success it opens the
 * email binding screen with the same ticket. Every request is added to the shared
 * compositeSubscription and shows the same progress notice text.
 */
package com.dalvivex.sdk.platform.module.bind

import android.content.Intent
import android.text.TextUtils

import com.torvinor.openapi.ComboApplication
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.support.ToastUtils
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.entity.TicketEntity
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.BindEvent

class VerifyPhonePresenter(activity: VerifyPhoneActivity) : BaseMvpPresenter<VerifyPhoneActivity, VerifyPhoneModel>(activity, VerifyPhoneModel()) {

    /**
     * Starts empty and is assigned only in createTicket's success callback; verifyMobileCaptcha
     * treats null or empty as no code requested yet.
     */
    @JvmField
    var ticket: String? = ""

    /**
     * Does nothing when there is no current account, and nothing happens for action values other
     * than the two matched below.
     */
    fun check() {
        val accountEntity = SdkConfig.getInstance().getCurrentAccountEntity()
        if (null != accountEntity) {
            val check = mModel.check("bind_email", "/shield/api/mobileCaptcha", "", "", accountEntity.name)
                .subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>() {
                    override fun getNoticeText(): String {
                        return OSTools.getString("phone_message_request")
                    }

                    override fun call(entity: RiskyCheckEntity) {
                        if (entity.action == "ACTION_GEETEST") {
                            // A challenge action without geetest data, or where isGee is false, is
                            // silently dropped.
                            if (entity.geetest != null && entity.isGee()) {
                                (mActivity as VerifyPhoneActivity).startMMT(entity.toGeeJson())
                            }
                        } else if (entity.action == "ACTION_NONE") {
                            // The three challenge values are empty because no challenge was shown
                            // on this path.
                            createTicket(entity.id, "", "", "")
                        }
                    }
                }
                )
            compositeSubscription.add(check)
        }
    }

    /**
     * The id and challenge values play no part in the ticket request; they are carried unchanged
     * to sendCaptcha.
     */
    fun createTicket(
        id: String?,
        challegae: String?,
        seccode: String?,
        validate: String?
    ) {
        val accountEntity = SdkConfig.getInstance().getCurrentAccountEntity()
        if (accountEntity != null) {
            val createTicket = mModel.createTicket(accountEntity.uid, accountEntity.token, "bind_email")
                .subscribe(object : OverSeaProgressSubscriber<TicketEntity>() {
                    override fun getNoticeText(): String {
                        return OSTools.getString("phone_message_request")
                    }

                    override fun call(t: TicketEntity) {
                        // The ticket is saved before the send is attempted, so a later verify call
                        // passes the ticket check even if sending the code fails.
                        ticket = t.ticket
                        sendCaptcha(t.ticket, id, challegae, seccode, validate)
                    }
                }
                )
            compositeSubscription.add(createTicket)
        }
    }

    /**
     * Uses its ticket parameter, not the field, for the request. The request stage is tracked
     * before subscribing; the success and failure stages are tracked in the callbacks.
     */
    fun sendCaptcha(ticket: String?, ticket_id: String?, geetest_challenge: String?, geetest_seccode: String?, geetest_validate: String?) {
        // 绑定邮箱：发送验证码
        MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_VERIFY_PHONE_GET_VERIFICATION_CODE)
        val captcha = mModel.sendMobileCaptcha(ticket, "bind_email", "", "", ticket_id, geetest_challenge, geetest_seccode, geetest_validate)
            .subscribe(object : OverSeaProgressSubscriber<Any>() {
                override fun getNoticeText(): String {
                    return OSTools.getString("phone_message_request")
                }

                override fun call(p: Any) {
                    MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_VERIFY_PHONE_GET_VERIFICATION_CODE_SUCCEED)
                    ReplaceableUIManager.showToast(OSTools.getString("captcha_success"), "positive")
                    (mActivity as VerifyPhoneActivity).getCaptchaSuccess()
                }

                override fun handleOnError(e: Throwable?) {
                    MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_VERIFY_PHONE_GET_VERIFICATION_CODE_FAILED)
                }
            }
            )
        compositeSubscription.add(captcha)
    }

    /**
     * The checks run in order: empty code, then missing ticket, then a length of exactly 6. For
     * example, "12345" only shows the invalid toast and sends no request.
     */
    fun verifyMobileCaptcha(code: String?) {
        if (TextUtils.isEmpty(code)) {
            ReplaceableUIManager.showToast(OSTools.getString("captcha_empty"))
            return
        }

        if (TextUtils.isEmpty(ticket)) {
            ToastUtils.show(OSTools.getString("no_captcha"))
            return
        }

        // TextUtils.isEmpty has already returned for null, so the !! here cannot throw.
        if (code!!.length == 6) {
            MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_VERIFY_PHONE)
            val verifyCaptcha = mModel.verifyMobileCaptcha(ticket, "bind_email", code)
                .subscribe(object : OverSeaProgressSubscriber<Any>() {
                    override fun getNoticeText(): String {
                        return OSTools.getString("phone_message_request")
                    }

                    override fun call(t: Any) {
                        //验证码验证成功，跳转到绑定邮箱
                        MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_VERIFY_PHONE_SUCCEED)
                        // The current activity from ComboApplication, not mActivity, is used to
                        // start the next screen.
                        val activity = ComboApplication.getCurrentActivity()
                        val intent = Intent(activity, SdkActivity::class.java)
                        // The next screen is named by class name in the model extra, and the
                        // verified ticket is passed along under "ticket".
                        intent.putExtra("model", "com.dalvivex.sdk.platform.module.bind.BindEmailActivity")
                        intent.putExtra("bind_email_source", BindEmailActivity.Source.BIND)
                        intent.putExtra("ticket", ticket)
                        // With CLEAR_TOP, if an SdkActivity is already in the task, the activities
                        // above it are finished and that instance receives the intent.
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        activity.startActivity(intent)
                    }

                    override fun handleOnError(e: Throwable?) {
                        MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_VERIFY_PHONE_FAILED)
                    }
                }
                )
            compositeSubscription.add(verifyCaptcha)
            return
        } else {
            ReplaceableUIManager.showToast(OSTools.getString("invaild_captcha"))
        }
    }
}
