/*
 * Shows the screen for binding an email to the current account, in either the bind flow or the
 * device-remind flow chosen by the "bind_email_source" extra. Requesting a code goes through
 * checkMMTToggle to the presenter's check. startMMT stores the JSON that getGeeKey and onSuccess
 * later read, and onSuccess passes the challenge fields to the presenter's sendCaptcha. Submitting
 * runs local checks in bindEmail, then creates a ticket or binds directly. Closing is guarded by
 * isClosed and either finishes login or calls afterLogin, depending on source.
 */
package com.dalvivex.sdk.platform.module.bind

import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import com.torvinor.framework.utils.ComboLog
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.support.ToastUtils
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.GeeManager
import com.dalvivex.sdk.platform.config.GeeSubscriber
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.bind.view.BindEmailLayout
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.BindEvent
import org.json.JSONObject

class BindEmailActivity(
    sdkActivity: SdkActivity,
    intent: Intent
) : BaseMvpActivity<BindEmailPresenter>(sdkActivity, intent), GeeSubscriber {

    private lateinit var mLayout: BindEmailLayout
    /**
     * Written only by startMMT. getGeeKey reads it, and so does the request_id lookup in
     * onSuccess.
     */
    private var geeJson: JSONObject? = null
    /**
     * Set after the close handler's first run, so a repeated tap does nothing.
     */
    private var isClosed = false

    private var source = Source.BIND

    object Source {
        const val DEVICE_REMIND = 1
        const val BIND = 2
    }

    init {
        // A missing extra falls back to BIND, so any value other than BIND is treated as the
        // remind flow.
        source = intent.getIntExtra("bind_email_source", Source.BIND)

        ComboLog.d("BindEmailActivity source $source")

        // In the bind flow, skipping is allowed unless the product config disables it
        mLayout = if (source != Source.BIND) {
            // Outside the bind flow the layout always gets true, whatever the product config says.
            BindEmailLayout(sdkActivity, true)
        } else {
            // Only a Boolean value is honoured. For example, true gives canSkip false, while a
            // missing key or a String "true" gives canSkip true.
            val canSkip = if (ConfigCenter.prodConfig().config.containsKey("disable_email_bind_skip")
                    && ConfigCenter.prodConfig().config["disable_email_bind_skip"] is Boolean) {
                !(ConfigCenter.prodConfig().config["disable_email_bind_skip"] as Boolean)
            } else {
                true
            }
            BindEmailLayout(sdkActivity, canSkip)
        }
        sdkActivity.setContentView(mLayout)
        if (source == Source.BIND) {
            MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_BIND_EMAIL_REVEAL)
        } else {
            MDKOSTracker.trackBind(BindEvent.TYPE_FOREIGN_DEVICE_NOTICE, BindEvent.STAGE_BIND_EMAIL_REVEAL)
        }

        // Read once here. bindEmail later uses it to choose between creating a ticket and binding
        // directly.
        val ticket = intent.getStringExtra("ticket")
        mLayout.setMainStyleListener(View.OnClickListener {
            bindEmail(mLayout.emailInput?.text, mLayout.sendCaptchaInput?.text, ticket)
        })
        mLayout.action = object : BindEmailLayout.Action {
            override fun sendCode() {
                checkMMTToggle(mLayout.emailInput?.text)
            }

            override fun inputFinish(input: String?) {
                // A null input counts as not timing, so a code is requested unless the countdown
                // is running.
                val onTime = mLayout.sendCaptchaInput?.isOnTime
                if (onTime == true) {
                    return
                }
                checkMMTToggle(input)
            }
        }

        GeeManager.getInstance().configGee(mSdkActivity)

        // onDestroy undoes this registration by passing the same instance back.
        GeeManager.getInstance().add(this)

        mLayout.setCloseOnClickListener(View.OnClickListener {
            if (!isClosed) {
                if (source == Source.BIND) {
                    // The key is per uid and stores the close time in milliseconds.
                    val key =
                            "oversea_bind_email_dialog_time_${SdkConfig.getInstance().currentAccountEntity.uid}"
                    PreferenceTools.saveLong(mSdkActivity, key, System.currentTimeMillis())
                    sdkActivity.finish()
                    LoginManager.getInstance().loginResult(
                        SdkConfig.getInstance().currentAccountEntity.uid,
                        SdkConfig.getInstance().currentAccountEntity.token, false,
                            SdkConfig.getInstance().currentAccountEntity.country)
                    MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_BIND_CLOSE_EMAIL)
                } else {
                    MDKOSTracker.trackBind(BindEvent.TYPE_FOREIGN_DEVICE_NOTICE, BindEvent.STAGE_BIND_CLOSE_EMAIL)
                    LoginManager.getInstance().afterLogin(
                        false,
                        false,
                        false,
                        false,
                        SdkConfig.getInstance().currentAccountEntity,
                        null,
                        null,
                        null
                    )
                }
                // Set for both sources, after their calls, so a call that throws leaves the
                // handler able to run again.
                isClosed = true
            }
        })
    }

    private fun checkMMTToggle(email: String?) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(OSTools.getString("email_empty"))
            return
        }
        // TextUtils.isEmpty treats null as empty, so email!! is non-null when reached.
        mPresenter.check(source, email!!)
    }

    /**
     * Defaults to null, and then getGeeKey throws until a non-null JSON is stored.
     */
    fun startMMT(geeJson: JSONObject? = null) {
        this.geeJson = geeJson
        GeeManager.getInstance().startFlow()
    }

    fun bindEmail(email: String?, captchaCode: String?, ticket: String?) {
        if (TextUtils.isEmpty(email)) {
            ToastUtils.show(OSTools.getString("email_empty"))
            return
        }
        if (TextUtils.isEmpty(captchaCode)) {
            ToastUtils.show(OSTools.getString("captcha_mail_empty"))
            return
        }
        // The code must be exactly six characters, so "12345" shows the invalid-captcha toast and
        // sends nothing.
        if (captchaCode!!.length != 6) {
            ToastUtils.show(OSTools.getString("invaild_mail_captcha"))
            return
        }
        // Without a ticket extra, a ticket is created from the email and code. Otherwise both go
        // straight to the presenter's bindEmail.
        if (TextUtils.isEmpty(ticket)) {
            mPresenter.createTicket(source, email!!, captchaCode)
        } else {
            mPresenter.bindEmail(source, true, ticket!!, email!!, captchaCode)
        }
    }

    override fun getBackModel(): String {
        return "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
    }

    fun getCaptchaSuccess() {
        mLayout.startTiming()
    }

    override fun getGeeKey(): JSONObject {
        // Throws if startMMT has not stored a non-null JSON.
        return geeJson!!
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        GeeManager.getInstance().onConfigurationChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        GeeManager.getInstance().onDestroy(this)
    }

    override fun onSuccess(result: String?) {
        if (TextUtils.isEmpty(result)) {
            return
        }

        // getString throws if any of the three keys is missing. A null geeJson passes a null
        // request_id.
        val json = JSONObject(result!!)
        GeeManager.getInstance().showSuccessDialog()
        mPresenter.sendCaptcha(
            source,
            mLayout.emailInput?.text,
            geeJson?.getString("request_id"),
            json.getString("geetest_challenge"),
            json.getString("geetest_seccode"),
            json.getString("geetest_validate")
        )
    }

    override fun getPresenter(): BindEmailPresenter {
        return BindEmailPresenter(this)
    }
}
