/*
 * Base screen that, after the parent's lifecycle setup, closes itself when the app status reports
 * a forced kill and otherwise runs onCreateSafe. onCreateSafe removes the title bar, stretches the
 * window to fill its parent and hides the keyboard on any touch of the decor view. Every method
 * first asks the shared runtimeDirector whether its index, 0 to 3, is redirected. If so, the call
 * goes to invocationDispatch with that index, the receiver and the arguments, and the local body
 * is skipped.
 */
package com.torvinor.support.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.torvinor.support.base.utils.WindowUtils
import com.landaRen.support.utils.AppStatusManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

open class BaseActivity : BaseLifeCyleActivity() {

    /**
     * Setup placed in an onCreateSafe override never runs after a forced kill, because only
     * finish() is called then.
     */
    private fun validateAppStatus(savedInstanceState: Bundle?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null
            && runtimeDirector.isRedirect(
                1
            )
        ) {
            runtimeDirector.invocationDispatch(1, this, arrayOf<Any?>(savedInstanceState))
            return
        }
        //进程被强杀后恢复时直接关闭
        val routingInfo =
            AppStatusManager.getInstance().appStatus === AppStatusManager.AppStatus.STATUS_FORCE_KILLED
        if (routingInfo) {
            finish()
        } else {
            onCreateSafe(savedInstanceState)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null
            && runtimeDirector.isRedirect(
                0
            )
        ) {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(savedInstanceState))
            return
        }
        // The parent onCreate runs first, so its screen cache reset and back callback registration
        // happen even when the status check then finishes the activity.
        super.onCreate(savedInstanceState)
        validateAppStatus(savedInstanceState)
    }

    @SuppressLint("ClickableViewAccessibility")
    open fun onCreateSafe(savedInstanceState: Bundle?) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector != null
            && runtimeDirector.isRedirect(
                2
            )
        ) {
            runtimeDirector.invocationDispatch(2, this, arrayOf<Any?>(savedInstanceState))
            return
        }
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //宽高充满父容器
        WindowUtils.onWindowCreate(window)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The listener returns true, so it consumes every touch that reaches the decor view
        // itself. Index 3 is dispatched with a null receiver and the activity as the first
        // argument.
        window.decorView.setOnTouchListener { view: View?, event: MotionEvent? ->
            val listenerRuntimeDirector = BaseActivity.runtimeDirector
            if (listenerRuntimeDirector != null
                && listenerRuntimeDirector.isRedirect(
                    3
                )
            ) {
                return@setOnTouchListener listenerRuntimeDirector.invocationDispatch(
                    3,
                    null,
                    arrayOf<Any?>(
                        this,
                        view,
                        event
                    )
                ) as Boolean
            }
            com.landaRen.support.utils.Tools.hideKeyboard(this)
            true
        }
    }

    /**
     * Assigned from outside; while it is null, every method runs its own body.
     */
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
