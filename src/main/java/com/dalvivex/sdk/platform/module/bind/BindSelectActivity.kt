/*
 * Runs the bind-choice screen: it shows BindSelectLayout, offers binding an existing account or
 * registering, and can check credentials passed in the intent through BindSelectPresenter. In init
 * it registers with GeeManager, then calls check when the intent carries both username and
 * password. The presenter may answer with startMMT, which stores the captcha config in geeJson and
 * starts the GeeManager flow. onSuccess then sends the stored credentials and the captcha results
 * back to the presenter's onBind. Every method first checks m__m and, if isRedirect is true for
 * that method's index, hands the call to invocationDispatch and skips its own body.
 */
package com.dalvivex.sdk.platform.module.bind

import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import android.view.View

import com.torvinor.openapi.ComboApplication
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.GeeManager
import com.dalvivex.sdk.platform.config.GeeSubscriber
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.module.bind.view.BindSelectLayout
import com.dalvivex.sdk.platform.module.web.WebManager

import org.json.JSONObject

class BindSelectActivity constructor(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<BindSelectPresenter>(sdkActivity, intent), BindSelectLayout.OnClickListener, GeeSubscriber {

    companion object {
        /**
         * When m__m is set, each method passes its fixed index from 0 to 8 to isRedirect; the
         * close listener uses 8 and passes null as the target, with this and the clicked view as
         * arguments.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
    /**
     * Declared before the init block, so it is already built when init passes it to
     * setContentView.
     */
    private val layout: BindSelectLayout = BindSelectLayout(this.sdkActivity);
    /**
     * Set only by startMMT; getGeeKey uses !! on it, so getGeeKey throws if it is called before
     * startMMT has stored a non-null value.
     */
    private var geeJson: JSONObject? = null

    /**
     * These start as "" and change only when the intent has both extras; getStringExtra can return
     * null, so they stay nullable and onSuccess passes them on unchanged.
     */
    private var username: String? = "";
    private var password: String? = "";

    init {
        sdkActivity.setContentView(layout);
        layout.setOnBindClickListener(this);
        // Closing counts as a failed bind: BindManager is told before the host activity finishes.
        layout.setCloseOnClickListener(View.OnClickListener {
            val runtimeDirector = m__m
            if (runtimeDirector != null && runtimeDirector.isRedirect(8)) {
                runtimeDirector.invocationDispatch( 8,  null,  arrayOf(this, it))
                return@OnClickListener
            }
            BindManager.instance.callbackFailed();
            mSdkActivity.finish();
        });
        // GeeManager is configured and this subscriber is added before check runs, so registration
        // comes before any captcha request that the check response triggers.
        GeeManager.getInstance().configGee(mSdkActivity);
        GeeManager.getInstance().add(this);

        // Both extras are required; if either is missing, no check runs and the screen only reacts
        // to its buttons.
        if (intent.hasExtra("username") && intent.hasExtra("password")) {
            username = intent.getStringExtra("username")
            password = intent.getStringExtra("password")
            mPresenter.check(username, password);
        }
    }

    override fun getPresenter(): BindSelectPresenter {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(3)) {
            return runtimeDirector.invocationDispatch( 3,  this,  arrayOf<Any?>()) as BindSelectPresenter
        }
        return BindSelectPresenter(this)
    }

    fun startMMT(json: JSONObject? = null) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch( 0,  this,  arrayOf(json))
            return
        }
        // The JSON is kept so that getGeeKey can return it and onSuccess can read request_id from
        // it later.
        geeJson = json;
        GeeManager.getInstance().startFlow();
    }

    override fun onSuccess(json: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(5)) {
            runtimeDirector.invocationDispatch( 5,  this,  arrayOf(json))
            return
        }
        // A null or empty result is ignored, so no bind request is sent.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // getString throws JSONException if geetest_challenge, geetest_seccode or geetest_validate
        // is missing; request_id is read through a safe call and is null if geeJson is null.
        val jsonObject = JSONObject(json!!);
        GeeManager.getInstance().showSuccessDialog();
        mPresenter.onBind(username, password, geeJson?.getString("request_id"), jsonObject.getString("geetest_challenge"), jsonObject.getString("geetest_seccode"), jsonObject.getString("geetest_validate"));
    }

    override fun getGeeKey(): JSONObject {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(4)) {
            return runtimeDirector.invocationDispatch( 4,  this,  arrayOf<Any?>()) as JSONObject
        }
        return geeJson!!;
    }

    override fun onBind() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch( 2,  this,  arrayOf<Any?>())
            return
        }
        // The new SdkActivity gets its "model" extra set to the BindAccountActivity class name and
        // is started from ComboApplication's current activity with NEW_TASK and CLEAR_TOP.
        val currentActivity = ComboApplication.getCurrentActivity();
        val intent = Intent(currentActivity, SdkActivity::class.java);
        intent.putExtra("model", "com.dalvivex.sdk.platform.module.bind.BindAccountActivity")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP;
        currentActivity.startActivity(intent);
    }

    override fun onRegister() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            runtimeDirector.invocationDispatch( 1,  this,  arrayOf<Any?>())
            return
        }
        // The web page opens with register_source "bind", this class name and the register_now
        // title, and the URL comes from getRegisterUrl(true).
        val intent = Intent();
        intent.putExtra("register_source", "bind")
        WebManager.getInstance()
            .load(MDKOverSeaDomain.getRegisterUrl(true), "com.dalvivex.sdk.platform.module.bind.BindSelectActivity", intent, OSTools.getString("register_now"))
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(7)) {
            runtimeDirector.invocationDispatch( 7,  this,  arrayOf(newConfig))
            return
        }
        // Only GeeManager is told of the change; no super call is made here.
        GeeManager.getInstance().onConfigurationChanged();
    }

    override fun onDestroy() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect(6)) {
            runtimeDirector.invocationDispatch( 6,  this,  arrayOf<Any?>())
            return
        }
        // super.onDestroy runs first, then GeeManager gets this instance through its onDestroy.
        super.onDestroy();
        GeeManager.getInstance().onDestroy(this);
    }
}
