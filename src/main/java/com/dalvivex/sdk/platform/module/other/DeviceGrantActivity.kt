/*
 * Runs the device-grant step of login inside a host SdkActivity, where the user proves ownership
 * of the temporary account by a code sent to its email or mobile. The init block reads the way and
 * age-gate extras from the intent and builds DeviceGrantView. It routes the view's input, send,
 * switch and close events to DeviceGrantPresenter, to WebManager or to a restart of SdkActivity,
 * then registers with GeeManager. startMMT stores the request JSON and starts the captcha flow;
 * onSuccess later combines that JSON's request_id with the captcha result in presenter.preGrant.
 * Every method first offers its call to runtimeDirector and, when redirected, uses that result
 * instead of its own body.
 */
package com.dalvivex.sdk.platform.module.other

import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import com.torvinor.openapi.ComboApplication
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.db.daoImpl.AccountEntityDaoImpl
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.config.GeeManager
import com.dalvivex.sdk.platform.config.GeeSubscriber
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.constants.OSResult
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.login.LoginManager
import com.dalvivex.sdk.platform.module.other.view.DeviceGrantView
import com.dalvivex.sdk.platform.module.web.WebManager
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.VerifyEvent
import org.json.JSONObject
import Shared.EmptyArgs

class DeviceGrantActivity constructor(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<DeviceGrantPresenter>(sdkActivity, intent), GeeSubscriber {
    private var mLayout: DeviceGrantView? = null
    /**
     * Stays empty unless init accepts a way; getBackModel and onSuccess read it.
     */
    private var grantWay = ""
    /**
     * Set only by startMMT; getGeeKey requires it to be non-null, and onSuccess takes request_id
     * from it or passes null when it is unset.
     */
    private var geeJson: JSONObject? = null
    /**
     * Reopens this screen with another way by starting SdkActivity with a model extra naming this
     * class, plus the way, switchable and real-name extras that init reads back.
     */
    private fun switch_(grantWay: String?, switchable: Boolean, vnRealNameRequired: Boolean) {
        val director = runtimeDirector
        // When a director is installed and claims index 8, it receives this call and its arguments
        // and the local body is skipped; every other method follows the same pattern with its own
        // index.
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, arrayOf(grantWay, switchable, vnRealNameRequired))
            return
        }
        val mActivity = ComboApplication.getCurrentActivity()
        val intent = Intent(mActivity, SdkActivity::class.java)
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.other.DeviceGrantActivity")
        intent.putExtra("vn_real_name_required", vnRealNameRequired)
        intent.putExtra("device_grant_way", grantWay)
        intent.putExtra("device_grant_switchable", switchable)
        // CLEAR_TOP closes any activities above an existing SdkActivity in the task rather than
        // stacking another copy on top.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Throws NullPointerException when ComboApplication has no current activity.
        mActivity!!.startActivity(intent)
    }

    /**
     * Chooses the screen model for back navigation. From the mobile way with an account email on
     * file it returns to this class in email mode. Otherwise it returns to SelectUiActivity when
     * countByTypes(2, 3) finds a record, and to AccountLoginActivity when it finds none.
     */
    override fun getBackModel(): String {
        val director = runtimeDirector
        if (director != null && director.isRedirect(5)) {
            return director.invocationDispatch(5, this, EmptyArgs.EMPTY) as String
        }
        val entity = SdkConfig.getInstance().tempAccountEntity
        if (TextUtils.equals(grantWay, "Way_BindMobile") && entity != null && !TextUtils.isEmpty(entity.email)) {
            // An existing backIntent is kept as is, so these extras are written only when no
            // backIntent exists yet.
            if (backIntent == null) {
                backIntent = Intent()
                backIntent.putExtra("device_grant_way", "Way_Email")
                backIntent.putExtra("device_grant_switchable", true)
                backIntent.putExtra("", 1)
            }
            return "com.dalvivex.sdk.platform.module.other.DeviceGrantActivity"
        }
        return if (AccountEntityDaoImpl().countByTypes(2, 3) > 0) {
            "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
        } else "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
    }

    /**
     * Starts the view's timer; it does nothing if init never built the layout, which happens when
     * the way or the account was missing.
     */
    fun getCaptchaSuccess() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, EmptyArgs.EMPTY)
            return
        }
        mLayout?.let {
            it.startTiming()
        }
    }

    override fun getGeeKey(): JSONObject {
        val director = runtimeDirector
        return if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, EmptyArgs.EMPTY) as JSONObject
        } else {
            // Throws NullPointerException unless startMMT has stored a non-null JSON object.
            geeJson!!
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf(newConfig))
            return
        }
        GeeManager.getInstance().onConfigurationChanged()
    }

    override fun onDestroy() {
        val director = runtimeDirector
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, EmptyArgs.EMPTY)
            return
        }
        // super.onDestroy runs first, then this subscriber is removed from GeeManager, pairing the
        // add done in init.
        super.onDestroy()
        GeeManager.getInstance().onDestroy(this)
    }

    override fun onSuccess(result: String?) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf(result))
            return
        }
        // A null or empty result ends the call with no dialog and no request.
        if (TextUtils.isEmpty(result)) {
            return
        }
        // Parsing throws JSONException on malformed text, and getString throws if any of the three
        // geetest keys is missing.
        val object_ = JSONObject(result!!)
        GeeManager.getInstance().showSuccessDialog()
        val entity = SdkConfig.getInstance().tempAccountEntity
        if (entity != null) {
            // Nothing is sent if the temporary account was cleared after init.
            mPresenter.preGrant(
                entity,
                grantWay,
                geeJson?.getString("request_id"),
                object_.getString("geetest_challenge"),
                object_.getString("geetest_seccode"),
                object_.getString("geetest_validate")
            )
        }
    }

    /**
     * The default null overwrites any stored object, and getGeeKey and onSuccess read whatever
     * this call last stored.
     */
    fun startMMT(geeJson: JSONObject? = null) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, arrayOf(geeJson))
            return
        }
        this.geeJson = geeJson
        GeeManager.getInstance().startFlow()
    }

    /**
     * Builds a new presenter bound to this screen on each call.
     */
    override fun getPresenter(): DeviceGrantPresenter {
        val director = runtimeDirector
        return if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, EmptyArgs.EMPTY) as DeviceGrantPresenter
        } else DeviceGrantPresenter(this)
    }

    companion object {
        /**
         * Shared by every instance; while it is null, every method runs its local body.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Runs at construction: checks the way and the temporary account, then builds and wires the
     * layout; otherwise it closes the host and reports the failure to LoginManager.
     */
    init {
        val way = intent.getStringExtra("device_grant_way")
        val switchable = intent.getBooleanExtra("device_grant_switchable", false)
        val vnRealNameRequired = intent.getBooleanExtra("vn_real_name_required", false)
        var gateTime = intent.getStringExtra("age_gate_time")
        val gatePayload = intent.getStringExtra("age_gate_payload")
        val gateTpr = intent.getBooleanExtra("age_gate_third_party_reg", false)
        var age: AgeEntity? = null
        // The age entity is built only for a non-empty payload, and a missing time then becomes an
        // empty string; without a payload age stays null in every grant call.
        if (gatePayload != null && gatePayload.isNotEmpty()) {
            gateTime = gateTime ?: ""
            age = AgeEntity(gateTime, gatePayload, gateTpr)
        }
        val entity = SdkConfig.getInstance().tempAccountEntity
        if (!TextUtils.isEmpty(way) && entity != null) {
            // Any way other than Way_Email is traced as the phone stage.
            if ("Way_Email" == way) {
                MDKOSTracker.traceVerify(MDKOSTracker.VerifyEvent.verifyLoginType, VerifyEvent.STAGE_EMAIL_REVEAL)
            } else {
                MDKOSTracker.traceVerify(MDKOSTracker.VerifyEvent.verifyLoginType, VerifyEvent.STAGE_PHONE_REVEAL)
            }
            grantWay = way ?: ""
            // The way was checked as non-empty above, so the non-null assertion holds here.
            mLayout = DeviceGrantView(sdkActivity, way!!, switchable)
            sdkActivity.setContentView(mLayout)
            mLayout?.let {
                // The main-style button grants with the current text of the view's captcha input.
                it.setMainStyleListener { view: View? ->
                    val director = runtimeDirector
                    if (director != null && director.isRedirect(9)) {
                        // On redirect the target is null, so the listener passes this screen and
                        // the captured values in its argument array.
                        director.invocationDispatch(9, null, arrayOf(this, entity, way, vnRealNameRequired, age, view))
                    } else {
                        mPresenter.grant(mLayout?.sendCaptchaInput?.text, entity, way, vnRealNameRequired, age)
                    }
                }
            }
            // Input completion and the main button both call presenter.grant with the same
            // captured entity, way and age.
            mLayout?.action = object : DeviceGrantView.Action {
                override fun inputFinish(text: String?) {
                    mPresenter.grant(text, entity, way, vnRealNameRequired, age)
                }

                override fun sendCode() {
                    mPresenter.check(entity.email, entity.mobile, way)
                }

                // Flips between Way_Email and Way_BindMobile; any other way switches to an empty
                // way. The new screen is switchable only when the account has both an email and a
                // mobile.
                override fun switch_() {
                    var newWay = ""
                    if (TextUtils.equals(way, "Way_Email")) {
                        newWay = "Way_BindMobile"
                    } else if (TextUtils.equals(way, "Way_BindMobile")) {
                        newWay = "Way_Email"
                    }
                    val switchable = !TextUtils.isEmpty(entity.email) && !TextUtils.isEmpty(entity.mobile)
                    switch_(newWay, switchable, vnRealNameRequired)
                }
            }
            // Configures captcha for the host activity and registers this screen as a GeeManager
            // subscriber.
            GeeManager.getInstance().configGee(mSdkActivity)
            GeeManager.getInstance().add(this)
            mLayout?.let {
                // The close listener opens the grant help URL through WebManager, passing this
                // class name and the original intent.
                it.setCloseOnClickListener { view: View? ->
                    val director = runtimeDirector
                    if (director != null && director.isRedirect(10)) {
                        director.invocationDispatch(10, null, arrayOf(intent, view))
                    } else {
                        WebManager.getInstance().load(MDKOverSeaDomain.getGrantHelpUrl(), this::class.java.name, intent, "")
                    }
                }
            }
        } else {
            // Reached when the way is null or empty or no temporary account exists.
            mSdkActivity.finish()
            LoginManager.getInstance().loginFailed(OSResult.LOGIN_DEVICE_GRANT_FAILED,
                    "grantWay($way) or account is null")
        }
    }
}
