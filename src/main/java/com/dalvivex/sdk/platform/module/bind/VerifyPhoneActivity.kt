/*
 * Runs a phone verification screen inside the host SdkActivity, linking a VerifyPhoneLayout to a
 * VerifyPhonePresenter and to the shared GeeManager captcha flow. Sending a code calls the
 * presenter's check. startMMT stores the given JSON and starts the GeeManager flow. onSuccess then
 * reads the captcha result so the presenter can create a ticket. Typing a code or tapping the main
 * button asks the presenter to verify it. Closing records the time and finishes with the current
 * account's login result. The activity registers with GeeManager when it is built and passes
 * itself back in onDestroy.
 */
package com.dalvivex.sdk.platform.module.bind

import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.config.ConfigCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.config.GeeManager
import com.dalvivex.sdk.platform.config.GeeSubscriber
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.bind.view.BindEmailLayout
import com.dalvivex.sdk.platform.module.bind.view.VerifyPhoneLayout
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.BindEvent
import org.json.JSONObject

class VerifyPhoneActivity(sdkActivity: SdkActivity, intent: Intent) :
        BaseMvpActivity<VerifyPhonePresenter>(sdkActivity), GeeSubscriber {

    /**
     * Set by startMMT and read by getGeeKey and onSuccess; its request_id is forwarded to
     * createTicket.
     */
    @JvmField
    var geeJson: JSONObject? = null
    @JvmField
    var mLayout: VerifyPhoneLayout

    /**
     * Builds a new presenter on every call.
     */
    override fun getPresenter(): VerifyPhonePresenter {
        return if (runtimeDirector?.isRedirect(4) == true) {
            runtimeDirector?.invocationDispatch(4, this, arrayOf())
                    as VerifyPhonePresenter
        } else VerifyPhonePresenter(this)
    }

    override fun getBackModel(): String {
        return if (runtimeDirector?.isRedirect(7) == true) {
            runtimeDirector?.invocationDispatch(7, this, arrayOf()) as String
        } else "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
    }

    /**
     * A non-null geeJson must already be stored by startMMT; otherwise the !! throws a
     * NullPointerException.
     */
    override fun getGeeKey(): JSONObject {
        return if (runtimeDirector?.isRedirect(5) == true) {
            runtimeDirector?.invocationDispatch(5, this, arrayOf()) as JSONObject
        } else geeJson!!
    }

    override fun onSuccess(result: String?) {
        if (runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector?.invocationDispatch(6, this, arrayOf(result))
            return
        }
        // A null or empty result is ignored, so no success dialog is shown and no ticket is
        // requested.
        if (TextUtils.isEmpty(result)) {
            return
        }
        // getString throws a JSONException if geetest_challenge, geetest_seccode or
        // geetest_validate is missing.
        val jsonResult = JSONObject(result!!)
        GeeManager.getInstance().showSuccessDialog()
        // A null geeJson passes null as the request id through ?., but a geeJson that lacks
        // request_id throws.
        mPresenter.createTicket(
                geeJson?.getString("request_id"),
                jsonResult.getString("geetest_challenge"),
                jsonResult.getString("geetest_seccode"),
                jsonResult.getString("geetest_validate")
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        if (runtimeDirector?.isRedirect(8) == true) {
            runtimeDirector?.invocationDispatch(8, this, arrayOf(newConfig))
            return
        }
        GeeManager.getInstance().onConfigurationChanged()
    }

    override fun onDestroy() {
        if (runtimeDirector?.isRedirect(9) == true) {
            runtimeDirector?.invocationDispatch(9, this, arrayOf())
            return
        }
        // super.onDestroy runs before this activity is removed from GeeManager.
        super.onDestroy()
        GeeManager.getInstance().onDestroy(this)
    }

    /**
     * mLayout has no initializer, so it must be assigned here before anything else uses it.
     */
    init {
        // Skip is allowed unless the config turns it off. For example, disable_email_bind_skip
        // true passes false. A missing key or a non-Boolean value passes true.
        mLayout = if (ConfigCenter.prodConfig().config.containsKey("disable_email_bind_skip")
                && (ConfigCenter.prodConfig().config["disable_email_bind_skip"] is Boolean)) {
            VerifyPhoneLayout(sdkActivity, !(ConfigCenter.prodConfig().config["disable_email_bind_skip"]
                    as Boolean))
        } else {
            VerifyPhoneLayout(sdkActivity, true)
        }
        sdkActivity.setContentView(mLayout)
        MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_VERIFY_PHONE_REVEAL)
        // A lambda has no runtimeDirector of its own, so the redirect passes null as the target
        // and gives the activity and the clicked view as arguments, under index 10. If there is no
        // input field, a null text reaches the presenter.
        mLayout.setMainStyleListener(View.OnClickListener() {
            if (runtimeDirector?.isRedirect(10) == true) {
                runtimeDirector?.invocationDispatch(10, null, arrayOf(this@VerifyPhoneActivity, it))
                return@OnClickListener
            }
            mPresenter.verifyMobileCaptcha(mLayout.sendCaptchaInput?.text)
        })

        // One object serves both layout Action interfaces. Its own runtimeDirector shadows the
        // companion field, so indices 0 and 1 here are separate from the activity's.
        mLayout.action = object : VerifyPhoneLayout.Action, BindEmailLayout.Action {
            var runtimeDirector: RuntimeDirector? = null

            override fun inputFinish(code: String?) {
                if (runtimeDirector?.isRedirect(0) == true) {
                    runtimeDirector?.invocationDispatch(0, this, arrayOf(code))
                    return
                }
                mPresenter.verifyMobileCaptcha(code)
            }

            override fun sendCode() {
                if (runtimeDirector?.isRedirect(1) == true) {
                    runtimeDirector?.invocationDispatch(1, this, arrayOf())
                    return
                }
                // Asking for a code goes through checkMMTToggle, which calls the presenter's check
                // instead of requesting the code directly.
                checkMMTToggle()
            }
        }
        // GeeManager is configured with the host activity before this activity subscribes.
        // onDestroy later passes the same instance back.
        GeeManager.getInstance().configGee(mSdkActivity)
        GeeManager.getInstance().add(this)
        mLayout.setCloseOnClickListener(View.OnClickListener() {
            if (runtimeDirector?.isRedirect(11) == true) {
                runtimeDirector?.invocationDispatch(11, null, arrayOf(this@VerifyPhoneActivity,it))
                return@OnClickListener
            }
            // The key includes the current uid, so each account has its own stored close time.
            val key = "oversea_bind_email_dialog_time_" + SdkConfig.getInstance().getCurrentAccountEntity().getUid()
            PreferenceTools.saveLong(
                    mSdkActivity, key, System.currentTimeMillis()
            )
            MDKOSTracker.trackBind(BindEvent.TYPE_ACCOUNT, BindEvent.STAGE_BIND_CLOSE_PHONE)
            // Closing still finishes the login, with the current account's data.
            loginSucceed()
        })
    }

    private fun checkMMTToggle() {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, arrayOf())
            return
        }
        mPresenter.check()
    }

    /**
     * The default of null clears geeJson, so getGeeKey throws until a non-null value is stored
     * again.
     */
    fun startMMT(geeJson: JSONObject? = null) {
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector?.invocationDispatch(3, this, arrayOf(geeJson))
            return
        }
        this.geeJson = geeJson
        GeeManager.getInstance().startFlow()
    }

    fun getCaptchaSuccess() {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2, this, arrayOf<Any>())
            return
        }
        // Only the layout's timing starts; no other state changes.
        mLayout.startTiming()
    }

    private fun loginSucceed() {
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1, this, arrayOf<Any>())
            return
        }
        // The host activity finishes before the login result is reported. The report uses the uid,
        // token and country of the current account, with false as the third argument.
        mSdkActivity.finish()
        LoginManager.getInstance()
                .loginResult(
                        SdkConfig.getInstance().getCurrentAccountEntity().getUid(),
                        SdkConfig.getInstance().getCurrentAccountEntity().getToken(),
                        false,
                        SdkConfig.getInstance().getCurrentAccountEntity().getCountry()
                )
    }

    companion object {
        // hotfix redirect hook
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

}
