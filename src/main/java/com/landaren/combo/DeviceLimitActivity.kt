/*
 * Shows a fullscreen DeviceLimitLayout and notifies one static listener when the screen is
 * destroyed while the shared clicked flag is still false. All state lives in the companion, so it
 * is shared by every instance. Instance methods redirect through m__m, and companion functions
 * redirect through companionRuntimeDirector with their own slot numbers.
 */
package com.landaren.combo

import android.annotation.SuppressLint
import android.os.Bundle
import com.torvinor.support.base.BaseUIEventActivity
import com.landaren.combo.views.DeviceLimitLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class DeviceLimitActivity() : BaseUIEventActivity() {
    @SuppressLint("ClickableViewAccessibility")
    public override fun onCreateSafe(savedInstanceState: Bundle?) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf<Any?>(savedInstanceState))
                return
            }
        }
        super.onCreateSafe(savedInstanceState)
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        // Resetting the flag before the layout appears stops a true value left by an earlier
        // screen from suppressing this screen's abnormal-close report.
        setClick(false)
        setContentView(DeviceLimitLayout(this@DeviceLimitActivity))
    }

    override fun onDestroy() {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, EmptyArgs.EMPTY)
                return
            }
        }
        super.onDestroy()
        // This check runs after the base teardown. With clicked false and a listener registered,
        // onAbnormalClose fires once. With the flag true, or after unRegisterListener, nothing is
        // called.
        if (!clicked && deviceLimitActivityListener != null) {
            deviceLimitActivityListener!!.onAbnormalClose()
        }
    }

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch
        @JvmField
        var m__m: RuntimeDirector? = null
        /**
         * Director for the companion functions: slot 0 is registerListener, 1 is
         * unRegisterListener and 2 is setClick.
         */
        @JvmField
        var companionRuntimeDirector: RuntimeDirector? = null
        @JvmField
        var deviceLimitActivityListener: IDeviceLimitActivityListener? = null
        @JvmField
        var clicked = false

        fun setClick(isClicked: Boolean) {
            companionRuntimeDirector?.let {
                if (it.isRedirect(2)) {
                    it.invocationDispatch(2, this, arrayOf<Any?>(isClicked))
                    return
                }
            }
            clicked = isClicked
        }

        fun registerListener(listener: IDeviceLimitActivityListener) {
            companionRuntimeDirector?.let {
                if (it.isRedirect(0)) {
                    it.invocationDispatch(0, this, arrayOf<Any?>(listener))
                    return
                }
            }
            // Only one listener is held, and registering a new one replaces the previous one.
            deviceLimitActivityListener = listener
        }

        fun unRegisterListener() {
            companionRuntimeDirector?.let {
                if (it.isRedirect(1)) {
                    it.invocationDispatch(1, this, EmptyArgs.EMPTY)
                    return
                }
            }
            deviceLimitActivityListener = null
        }
    }
}
