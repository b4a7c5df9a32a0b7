/*
 * Drives the account-binding screen. The constructor builds a BindAccountLayout, makes it the host
 * activity's content, and registers this object as the layout's bind listener and as a GeeManager
 * subscriber. A submit reaches onBind, which stores the credentials and asks BindAccountPresenter
 * to check them. The presenter may then call startMMT, which saves the challenge JSON and starts
 * the GeeManager flow. onSuccess joins that JSON's request_id with the challenge result and passes
 * everything to the presenter's onBind. Every method, the close listener included, first checks
 * m__m; when m__m redirects that method's index, the call is dispatched there and the method's own
 * body is skipped.
 */
package com.dalvivex.sdk.platform.module.bind

import android.content.Intent
import android.content.res.Configuration
import android.text.TextUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.config.GeeManager
import com.dalvivex.sdk.platform.config.GeeSubscriber
import com.dalvivex.sdk.platform.constants.MDKOverSeaDomain
import com.dalvivex.sdk.platform.module.bind.view.BindAccountLayout
import com.dalvivex.sdk.platform.module.web.WebManager
import org.json.JSONObject
import Shared.EmptyArgs

class BindAccountActivity constructor(sdkActivity: SdkActivity, intent: Intent) : BaseMvpActivity<BindAccountPresenter>(sdkActivity), BindAccountLayout.OnClickListener, GeeSubscriber {
    /**
     * Set by onBind before the asynchronous check, so onSuccess can resend the same credentials
     * after the challenge.
     */
    @JvmField
    var username: String? = ""
    @JvmField
    var password: String? = ""
    @JvmField
    val layout: BindAccountLayout
    /**
     * Stays null until startMMT sets it. startMMT defaults its argument to null.
     */
    @JvmField
    var geeJson: JSONObject? = null
    override fun getBackModel(): String {
        val director = m__m
        // Names the screen to return to, given as a class-name string.
        return if (director != null && director.isRedirect(4)) director.invocationDispatch(4, this, EmptyArgs.EMPTY) as String else "com.dalvivex.sdk.platform.module.bind.BindSelectActivity"
    }

    override fun getGeeKey(): JSONObject {
        val director = m__m
        // Throws NullPointerException if this is read while geeJson is still null.
        return if (director != null && director.isRedirect(5)) director.invocationDispatch(5, this, EmptyArgs.EMPTY) as JSONObject else geeJson!!
    }

    override fun onSuccess(result: String?) {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, arrayOf<Any?>(result))
            return
        }
        // A null or empty result is dropped and no bind is sent. Text that is not JSON, or that
        // lacks any of the three geetest keys, throws JSONException. A null geeJson sends a null
        // request_id.
        if (!TextUtils.isEmpty(result)) {
            val json = JSONObject(result!!)
            GeeManager.getInstance().showSuccessDialog()
            mPresenter.onBind(username, password, geeJson?.getString("request_id"), json.getString("geetest_challenge"), json.getString("geetest_seccode"), json.getString("geetest_validate"))
        }
    }

    override fun onBind(username: String, password: String) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf<Any?>(username, password))
            return
        }
        // These are stored first because check finishes later, and onSuccess reads them
        // afterwards.
        this.username = username
        this.password = password
        mPresenter.check(username, password)
    }

    fun startMMT(geeJson: JSONObject? = null) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>(geeJson))
            return
        }
        // This must be set before startFlow, because getGeeKey returns it to GeeManager.
        this.geeJson = geeJson
        GeeManager.getInstance().startFlow()
    }

    override  fun getPresenter(): BindAccountPresenter{
        val director = m__m
        return if (director != null && director.isRedirect(3)) director.invocationDispatch(3, this, EmptyArgs.EMPTY) as BindAccountPresenter else BindAccountPresenter(this)
    }

    override fun onForgetPwd() {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, EmptyArgs.EMPTY)
            return
        }
        // Opens the forget-password page in WebManager and passes this class name.
        WebManager.getInstance().load(MDKOverSeaDomain.getForgetUrl(true), "com.dalvivex.sdk.platform.module.bind.BindAccountActivity", null, OSTools.getString("forget_pwd"))
    }

    override fun onDestroy() {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, EmptyArgs.EMPTY)
        } else {
            // The base teardown runs first, then this subscriber is removed from GeeManager.
            super.onDestroy()
            GeeManager.getInstance().onDestroy(this)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, arrayOf<Any?>(newConfig))
            return
        }
        // Only GeeManager is told about the change. The base implementation is not called.
        GeeManager.getInstance().onConfigurationChanged()
    }

    init {
        layout = BindAccountLayout(getSdkActivity())
        // The layout is built before it is set as content. Listeners are attached after that.
        sdkActivity.setContentView(layout)
        layout.setBindListener(this)
        layout.setCloseOnClickListener { view ->
            val director = m__m
            if (director != null && director.isRedirect(9)) {
                // The dispatch gets null as its receiver, with this activity and the clicked view
                // as arguments.
                director.invocationDispatch(9, null, arrayOf<Any?>(this, view))
            } else {
                // Closing reports failure to BindManager and then finishes the host activity.
                BindManager.instance.callbackFailed()
                mSdkActivity.finish()
            }
        }
        // GeeManager is configured with the host activity before this subscriber is added.
        GeeManager.getInstance().configGee(mSdkActivity)
        GeeManager.getInstance().add(this)
    }

    companion object {
        // When set, calls are redirected to a runtime patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
