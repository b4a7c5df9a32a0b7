/*
 * Runs the email binding screen's requests. check asks a risk-check endpoint whether a challenge
 * is needed, then starts the challenge on the activity or calls sendCaptcha directly. sendCaptcha
 * requests an email verification code. createTicket gets a ticket for the current account and
 * passes it to bindEmail, which submits ticket, code and email and, on success, closes the screen
 * and reports a login result. Each public method and each overridden subscriber callback first
 * asks a hotfix RuntimeDirector; if that director redirects, the arguments go to it and the body
 * is skipped. source picks the tracker type in every step.
 */
package com.dalvivex.sdk.platform.module.bind

import android.text.TextUtils
import com.landaRen.support.http.APIException
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.http.OverSeaProgressSubscriber
import com.dalvivex.sdk.platform.common.mvp.BaseMvpPresenter
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.entity.RiskyCheckEntity
import com.dalvivex.sdk.platform.entity.TicketEntity
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.BindEvent

/**
 * Presenter for BindEmailActivity; requests go through mModel, a BindEmailModel, and results go
 * back to the view through mActivity.
 */
class BindEmailPresenter(activity: BindEmailActivity) :
    BaseMvpPresenter<BindEmailActivity, BindEmailModel>(activity, BindEmailModel())
{
    /**
     * source is never used here. It is only passed on to sendCaptcha for tracking. When there is
     * no current account, no request is made and the user gets no feedback.
     */
    fun check(source: Int, email: String)
    {
        // Slot 2 identifies this method to runtimeDirector. The other methods use slots 3, 1 and
        // 0.
        if (runtimeDirector?.isRedirect(2) == true)
        {
            runtimeDirector?.invocationDispatch(2, this, arrayOf(source, email))
            return
        }
        val accountEntity = SdkConfig.getInstance().currentAccountEntity
        if (accountEntity != null)
        {
            // The risk check is sent for the "bind_email" scene and names the current account by
            // name, not by uid.
            val subscription = mModel.check("bind_email", "/shield/api/emailCaptcha", email,
                "", accountEntity.name)
                .subscribe(object : OverSeaProgressSubscriber<RiskyCheckEntity>()
                {
                    // Text the progress subscriber shows while the request runs; it can be
                    // redirected through slot 1 of checkSubscriberDirector.
                    override fun getNoticeText(): String
                    {
                        if (checkSubscriberDirector?.isRedirect(1) == true)
                        {
                            return checkSubscriberDirector?.invocationDispatch(
                                1,
                                this,
                                arrayOf<Any>()
                            ) as String
                        }
                        return OSTools.getString("phone_message_request")
                    }

                    override fun call(riskyCheckEntity: RiskyCheckEntity)
                    {
                        if (checkSubscriberDirector?.isRedirect(0) == true)
                        {
                            checkSubscriberDirector?.invocationDispatch(0, this, arrayOf(riskyCheckEntity))
                            return
                        }
                        // Only two actions are handled. Any other action value ends the flow
                        // silently.
                        if (riskyCheckEntity.action == "ACTION_GEETEST")
                        {
                            // If the challenge payload is missing or isGee() is false, nothing
                            // happens and no code is sent.
                            if (riskyCheckEntity.geetest != null && riskyCheckEntity.isGee())
                            {
                                this@BindEmailPresenter.mActivity.startMMT(riskyCheckEntity.toGeeJson())
                            }
                        }
                        else if (riskyCheckEntity.action == "ACTION_NONE")
                        {
                            // No challenge is needed, so the code request carries only the risk
                            // id, with empty challenge, validate and seccode values.
                            sendCaptcha(source,email, riskyCheckEntity.id,"","","")
                        }
                    }
                })
            // The request is kept in compositeSubscription alongside the presenter's other
            // requests.
            compositeSubscription.add(subscription)
        }
    }

    /**
     * Called from check with empty challenge fields. The email may be null, so it is checked
     * before use.
     */
    fun sendCaptcha(
        source: Int,
        email: String?,
        id: String?,
        challenge: String?,
        validate: String?,
        seccode: String?

    )
    {
        if (runtimeDirector?.isRedirect(3) == true)
        {
            runtimeDirector?.invocationDispatch(
                3, this,
                arrayOf(source, email, id, challenge, validate, seccode)
            )
            return
        }
        // A null or empty email stops the method before any tracking or request. This also keeps
        // email!! below from throwing.
        if (TextUtils.isEmpty(email))
        {
            ReplaceableUIManager.showToast(OSTools.getString("email_empty"))
            return
        }
        //send email verify message track
        if (source == BindEmailActivity.Source.BIND)
        {
            MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_BIND_EMAIL_GET_VERIFICATION_CODE)
        }
        else
        {
            MDKOSTracker.trackBind(BindEvent.TYPE_FOREIGN_DEVICE_NOTICE, BindEvent.STAGE_BIND_EMAIL_GET_VERIFICATION_CODE)
        }
        val subscription = mModel.emailCaptcha(
            email!!,
            id,
            challenge,
            validate,
            seccode,
        )
            .subscribe(
                object : OverSeaProgressSubscriber<Any?>()
                {
                    // On success the user sees a positive toast, the activity is told through
                    // getCaptchaSuccess, and then the succeeded stage is tracked.
                    override fun call(any: Any?)
                    {
                        if (sendCaptchaSubscriberDirector?.isRedirect(0) == true)
                        {
                            sendCaptchaSubscriberDirector?.invocationDispatch(0, this, arrayOf(any))
                            return
                        }
                        ReplaceableUIManager.showToast(
                            OSTools.getString("captcha_success"),
                            "positive"
                        )
                        this@BindEmailPresenter.mActivity.getCaptchaSuccess()
                        if (source == BindEmailActivity.Source.BIND)
                        {
                            MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_BIND_EMAIL_GET_VERIFICATION_CODE_SUCCEED)
                        }
                        else
                        {
                            MDKOSTracker.trackBind(BindEvent.TYPE_FOREIGN_DEVICE_NOTICE, BindEvent.STAGE_BIND_EMAIL_GET_VERIFICATION_CODE_SUCCEED)
                        }
                    }

                    // Failure here only records the failed stage for the matching source.
                    override fun handleOnError(throwable: Throwable?)
                    {
                        if (sendCaptchaSubscriberDirector?.isRedirect(1) == true)
                        {
                            sendCaptchaSubscriberDirector?.invocationDispatch(1, this, arrayOf(throwable))
                            return
                        }
                        if (source == BindEmailActivity.Source.BIND)
                        {
                            MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_BIND_EMAIL_GET_VERIFICATION_CODE_FAILED)
                        }
                        else
                        {
                            MDKOSTracker.trackBind(BindEvent.TYPE_FOREIGN_DEVICE_NOTICE, BindEvent.STAGE_BIND_EMAIL_GET_VERIFICATION_CODE_FAILED)
                        }
                    }
                },
            )
        compositeSubscription.add(subscription)
    }

    /**
     * fromVerifyPhone only affects error handling, where it decides whether an invalid ticket
     * sends the user back.
     */
    fun bindEmail(
        source: Int, fromVerifyPhone: Boolean,
        ticket: String,
        email: String,
        captcha: String,

    )
    {
        if (runtimeDirector?.isRedirect(1) == true)
        {
            runtimeDirector?.invocationDispatch(
                1, this,
                arrayOf(source, fromVerifyPhone, ticket, email, captcha)
            )
            return
        }
        //bind email track
        if (source == BindEmailActivity.Source.BIND)
        {
            MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_BIND)
        }
        else
        {
            MDKOSTracker.trackBind(BindEvent.TYPE_FOREIGN_DEVICE_NOTICE, BindEvent.STAGE_BIND)
        }
        val subscription =
            mModel.bindEmail(ticket, captcha, email)
                .subscribe(
                    object : OverSeaProgressSubscriber<Any>()
                    {
                        override fun getNoticeText(): String
                        {
                            if (bindEmailSubscriberDirector?.isRedirect(2) == true)
                            {
                                return bindEmailSubscriberDirector?.invocationDispatch(
                                    2,
                                    this,
                                    arrayOf<Any>()
                                ) as String
                            }
                            return OSTools.getString("phone_message_request")
                        }

                        // The success is tracked first. Then the SDK activity is finished. Last,
                        // the login result is reported with the current account's uid, token and
                        // country, with false as the third argument.
                        override fun call(any: Any)
                        {
                            if (bindEmailSubscriberDirector?.isRedirect(0) == true)
                            {
                                bindEmailSubscriberDirector?.invocationDispatch(0, this, arrayOf(any))
                                return
                            }
                            if (source == BindEmailActivity.Source.BIND)
                            {
                                MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_BIND_SUCCEED)
                            }
                            else
                            {
                                MDKOSTracker.trackBind(BindEvent.TYPE_FOREIGN_DEVICE_NOTICE, BindEvent.STAGE_BIND_SUCCEED)
                            }
                            this@BindEmailPresenter.mActivity.sdkActivity.finish()
                            LoginManager.getInstance().loginResult(
                                SdkConfig.getInstance().currentAccountEntity.uid,
                                SdkConfig.getInstance().currentAccountEntity.token,
                                false,
                                SdkConfig.getInstance().currentAccountEntity.country
                            )
                        }

                        override fun handleOnError(throwable: Throwable?)
                        {
                            if (bindEmailSubscriberDirector?.isRedirect(1) == true)
                            {
                                bindEmailSubscriberDirector?.invocationDispatch(1, this, arrayOf(throwable))
                                return
                            }
                            if (source == BindEmailActivity.Source.BIND)
                            {
                                MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_BIND_FAILED)
                            }
                            else
                            {
                                MDKOSTracker.trackBind(BindEvent.TYPE_FOREIGN_DEVICE_NOTICE, BindEvent.STAGE_BIND_FAILED)
                            }
                            // Only an APIException flagged isTicketInvalid, with fromVerifyPhone
                            // true, triggers the back press. Every other error is only tracked.
                            if (throwable != null)
                            {
                                if (throwable is APIException)
                                {
                                    val apiException = throwable
                                    if (fromVerifyPhone && apiException.isTicketInvalid)
                                    {
                                        this@BindEmailPresenter.mActivity.sdkActivity.onBackPressed()
                                    }
                                }
                            }
                        }
                    },
                )
        compositeSubscription.add(subscription)
    }

    /**
     * Requests a "bind_email" ticket with the current account's uid and token; without an account
     * nothing happens.
     */
    fun createTicket(source: Int, email: String, captcha: String)
    {
        if (runtimeDirector?.isRedirect(0) == true)
        {
            runtimeDirector?.invocationDispatch(0, this, arrayOf(source, email, captcha))
            return
        }
        val accountEntity = SdkConfig.getInstance().currentAccountEntity
        if (accountEntity != null)
        {
            val subscription = mModel.createTicket(
                accountEntity.uid, accountEntity.token,
                "bind_email"
            )
                .subscribe(object : OverSeaProgressSubscriber<TicketEntity>()
                {
                    override fun getNoticeText(): String
                    {
                        if (createTicketSubscriberDirector?.isRedirect(1) == true)
                        {
                            return createTicketSubscriberDirector?.invocationDispatch(
                                1,
                                this,
                                arrayOf<Any>()
                            ) as String
                        }
                        return OSTools.getString("phone_message_request")
                    }

                    override fun call(ticketEntity: TicketEntity)
                    {
                        if (createTicketSubscriberDirector?.isRedirect(0) == true)
                        {
                            createTicketSubscriberDirector?.invocationDispatch(0, this, arrayOf(ticketEntity))
                            return
                        }
                        // Chains into bindEmail with fromVerifyPhone false, so an invalid ticket
                        // from this path never triggers the back press.
                        bindEmail(source, false, ticketEntity.ticket, email, captcha)
                    }
                })
            compositeSubscription.add(subscription)
        }
    }

    /**
     * The directors are static, so they are shared by all presenter instances and all subscribers.
     * A null director means nothing is redirected.
     */
    companion object
    {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        // Hotfix directors of the subscribers created in this presenter
        @JvmField
        var checkSubscriberDirector: RuntimeDirector? = null

        @JvmField
        var sendCaptchaSubscriberDirector: RuntimeDirector? = null

        @JvmField
        var bindEmailSubscriberDirector: RuntimeDirector? = null

        @JvmField
        var createTicketSubscriberDirector: RuntimeDirector? = null
    }
}
