/*
 * Hosts the protocol screen by applying a fullscreen theme with no action bar and showing a
 * ProtocolLayout. It also records in a shared flag whether its state has been saved. The flag is
 * set after onSaveInstanceState and cleared after onRestoreInstanceState, and ProtocolPresenter
 * reads it to skip refuseAndDestroy between those calls. Each override first checks its own
 * runtimeDirector index; on a redirect it hands the call to invocationDispatch and skips its own
 * body.
 */
package com.torvinor.module.ua

import android.annotation.SuppressLint
import android.os.Bundle
import com.torvinor.module.ua.view.ProtocolLayout
import com.torvinor.support.base.BaseUIEventActivity
import com.landaren.combo.info.SDKInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class ProtocolActivity : BaseUIEventActivity() {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        // Hotfix redirect for the companion's own accessors
        @JvmField
        var companionRuntimeDirector: RuntimeDirector? = null

        /**
         * Held in the companion, so one value is shared by every instance; its accessors use
         * companionRuntimeDirector indices 0 and 1, separate from the instance methods' indices.
         */
        var isOnSaveInstance = false
            get() {
                if (companionRuntimeDirector?.isRedirect(0) == true) {
                    return companionRuntimeDirector?.invocationDispatch(0, this, EmptyArgs.EMPTY) as Boolean
                }
                return field
            }
            set(value) {
                if (companionRuntimeDirector?.isRedirect(1) == true) {
                    companionRuntimeDirector?.invocationDispatch(1, this, arrayOf(value))
                    return
                }
                field = value
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, arrayOf(savedInstanceState))
            return
        }
        // For clientType 8 the theme is set before super.onCreate so it is in place before any
        // view is built, and window transition animations are turned off.
        if (SDKInfo.clientType == 8) {
            setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
            overridePendingTransition(0,0)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector?.invocationDispatch(3, this, arrayOf(savedInstanceState))
            return
        }
        super.onRestoreInstanceState(savedInstanceState)
        isOnSaveInstance = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2, this, arrayOf(outState))
            return
        }
        super.onSaveInstanceState(outState)
        isOnSaveInstance = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateSafe(savedInstanceState: Bundle?) {
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1, this, arrayOf(savedInstanceState))
            return
        }
        // Other client types get the same theme here, so this call and the one in onCreate never
        // both run.
        if (SDKInfo.clientType != 8) {
            setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        }
        super.onCreateSafe(savedInstanceState)
        setContentView(ProtocolLayout(this))
    }
}
