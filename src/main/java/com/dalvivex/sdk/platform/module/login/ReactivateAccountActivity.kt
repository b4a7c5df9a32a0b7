/*
 * Screen that asks the user to reactivate an account. The constructor tracks the reveal stage,
 * installs ReactivateAccountLayout and wires its two buttons. The main button calls the
 * presenter's reactivate and, on success, goes back via onBackPressed(true). The cancel button
 * goes back and tracks the close stage. getBackModel and getBackData choose where back leads and
 * which username is carried there. Every method and both listeners first check the companion's
 * m__m director for their own index and hand the call over when it is redirected.
 */
package com.dalvivex.sdk.platform.module.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import account.AccountManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.PassportOSHelper
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.common.mvp.BaseMvpActivity
import com.dalvivex.sdk.platform.module.login.passport.PassportReactivateAccountPresenter
import com.dalvivex.sdk.platform.module.login.view.ReactivateAccountLayout
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.ActiveEvent

class ReactivateAccountActivity(sdkActivity: SdkActivity, intent: Intent) :
    BaseMvpActivity<ReactivateAccountPresenter>(
        sdkActivity,
        intent
    ) {
    private var mLayout: ReactivateAccountLayout? = null
    private var lastClickTime = 0L
    private val MIN_CLICK_INTERVAL = 600

    init {
        MDKOSTracker.trackActive(ActiveEvent.STAGE_REVEAL)
        mLayout = ReactivateAccountLayout(sdkActivity)
        sdkActivity.setContentView(mLayout)
        mLayout?.setMainStyleListener { view ->
            var runtimeDirector: RuntimeDirector? = m__m
            if (runtimeDirector != null && runtimeDirector!!.isRedirect(4)) {
                // Listeners pass null as the receiver and hand over the activity and the clicked
                // view as arguments instead.
                runtimeDirector!!.invocationDispatch(4, null, arrayOf<Any?>(this, view))
                return@setMainStyleListener
            }
            // Ignore repeated clicks within MIN_CLICK_INTERVAL milliseconds
            if (System.currentTimeMillis() - lastClickTime >= MIN_CLICK_INTERVAL) {
                // The time is stamped before the request starts, so clicks during the request are
                // dropped as well. Example: a click at 10,000 ms passes, one at 10,400 ms (gap
                // 400) is ignored, and one at 10,700 ms (gap 700) passes. Because lastClickTime
                // starts at 0, the first click always passes.
                lastClickTime = System.currentTimeMillis()
                mPresenter.reactivate { onBackPressed(true) }
            }
        }
        mLayout?.setCancelListener { view ->
            var runtimeDirector: RuntimeDirector? = m__m
            if (runtimeDirector != null && runtimeDirector!!.isRedirect(5)) {
                runtimeDirector!!.invocationDispatch(5, null, arrayOf<Any?>(this, view))
                return@setCancelListener
            }
            onBackPressed(true)
            MDKOSTracker.trackActive(ActiveEvent.STAGE_CLOSE)
        }
    }

    /**
     * Get the presenter
     *
     * @return presnetr
     */
    override fun getPresenter(): ReactivateAccountPresenter {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
            return runtimeDirector!!.invocationDispatch(0, this, arrayOfNulls<Any>(0)) as ReactivateAccountPresenter
        }
        // In passport mode the PassportReactivateAccountPresenter subclass is used; both
        // presenters take this activity.
        return if (PassportOSHelper.isOpenPassport()) PassportReactivateAccountPresenter(this) else ReactivateAccountPresenter(
            this
        )
    }

    /**
     * Get the back model
     *
     * @return back model
     */
    override fun getBackModel(): String {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
            return runtimeDirector!!.invocationDispatch(1, this, arrayOfNulls<Any>(0)) as String
        }
        // An explicitly set backModel wins. Otherwise the target depends on existing accounts.
        // With passport open, a null or empty account list leads to AccountLoginActivity and any
        // account leads to SelectUiActivity. Without passport, a count of zero accounts, not
        // counting third-party ones, leads to AccountLoginActivity.
        if (!TextUtils.isEmpty(backModel)) {
            return backModel
        }
        return if (PassportOSHelper.isOpenPassport()) {
            val accountList = AccountManager.getAccountList()
            if (accountList == null || accountList.isEmpty()
            ) {
                "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
            } else "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
        } else if (PassportOSHelper.getAccountListCountExcludeThirdParty() <= 0L) "com.dalvivex.sdk.platform.module.login.AccountLoginActivity" else "com.dalvivex.sdk.platform.module.login.SelectUiActivity"
    }

    /**
     * Get back data
     *
     * @return back data
     */
    override fun getBackData(): Intent? {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(2)) {
            return runtimeDirector!!.invocationDispatch(2, this, arrayOfNulls<Any>(0)) as Intent?
        }
        val reactivateAccountUserName =
            PassportOSHelper.getReactivateUserName()
        // With a reactivate username, the name is put as "username" in a Bundle under the
        // "activity_bundle" extra, and backIntent is created if none exists. Without one,
        // backIntent is returned as is and may be null.
        if (reactivateAccountUserName != null) {
            val bundle = Bundle()
            bundle.putString("username", reactivateAccountUserName)
            if (backIntent == null) {
                backIntent = Intent()
            }
            backIntent.putExtra("activity_bundle", bundle)
        }
        return backIntent
    }

    /**
     * Activity onDestroy
     */
    override fun onDestroy() {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(3)) {
            runtimeDirector!!.invocationDispatch(3, this, arrayOfNulls<Any>(0))
            return
        }
        super.onDestroy()
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
