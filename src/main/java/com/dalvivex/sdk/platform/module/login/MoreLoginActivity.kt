/*
 * Shows a login-selection layout built from getLoginSelectLayouts(1) and finishes at once when
 * that list is empty. The presenter comes from AccountLoginComboUIEvent, and back navigation leads
 * to AccountLoginActivity. Each method first asks the companion's m__m director whether its index
 * (0 to 3) is redirected. If so, the call goes to invocationDispatch, and that result is cast and
 * returned instead of running the body.
 */
package com.dalvivex.sdk.platform.module.login

import android.content.Intent
import android.view.MotionEvent

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.SdkActivity
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.coordinator.AccountLoginComboUIEvent
import com.dalvivex.sdk.platform.module.login.view.MoreLoginLayout
import com.dalvivex.sdk.platform.module.login.view.MultipleLoginLayout

class MoreLoginActivity(sdkActivity: SdkActivity, intent: Intent) :
    FlexibleLoginActivity<MoreLoginActivity, AccountLoginPresenter>(
        sdkActivity,
        intent
    ) {
    init {
        val loginSelectLayouts: List<MultipleLoginLayout> = getLoginSelectLayouts(1)
        if (loginSelectLayouts.isNotEmpty()) {
            sdkActivity.setContentView(MoreLoginLayout(sdkActivity, true, loginSelectLayouts))
        } else {
            finish()
        }
    }

    /**
     * Get the support platform list
     *
     * @return plateform list
     */
    override val platforms: List<String>? get() {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
            return runtimeDirector!!.invocationDispatch(0, this, arrayOfNulls<Any>(0)) as List<String>?
        }
        val platforms =
            ArrayList<String>()
        if (SdkConfig.getInstance().initConfig.supportGuestLogin()) {
            platforms.add("ts")
        }
        platforms.addAll(SdkConfig.getInstance().initConfig.supportOtherLogin())
        // The guest entry "ts" is added first, so trimming drops it before any other platform.
        // Example: guest plus a, b, c gives [ts, a, b, c], size 4, which leaves [b, c]. Without
        // guest, [a, b, c, d] leaves [c, d]. Lists of three or fewer are kept as they are.
        if (platforms.size > 3) {
            platforms.removeAt(0)
            platforms.removeAt(0)
        }
        return platforms
    }

    override fun getPresenter(): AccountLoginPresenter {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(1)) {
            return runtimeDirector!!.invocationDispatch(1, this, arrayOfNulls<Any>(0)) as AccountLoginPresenter
        }
        // The !! throws NullPointerException when the combo event has no presenter.
        return AccountLoginComboUIEvent.getPresenter()!!
    }

    override fun getBackModel(): String {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(2)) {
            return runtimeDirector!!.invocationDispatch(2, this, arrayOfNulls<Any>(0)) as String
        }
        return "com.dalvivex.sdk.platform.module.login.AccountLoginActivity"
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(3)) {
            return runtimeDirector!!.invocationDispatch(3, this, arrayOf<Any>(ev)) as Boolean
        }
        // Events with two or more pointers are reported as handled and never reach the layout, so
        // multi-touch does nothing on this screen.
        return if (ev.pointerCount > 1) true else super.dispatchTouchEvent(ev)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
