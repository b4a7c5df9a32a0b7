/*
 * Shows a full-screen two-button confirmation dialog whose content is an EnsureTwoBtnLayout. Taps
 * on the layout's buttons are forwarded to this dialog's leftCallback and rightCallback, and a
 * back press is forwarded to cancelCallback. Each overridden or private method first asks m__m
 * whether its numbered slot is redirected; if so, the call goes to invocationDispatch and the
 * method's own body is skipped.
 */
package com.torvinor.module.platform.view

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.support.base.utils.WindowUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class EnsureTwoBtnDialog(
    activity: Activity?,
    notice: String,
    leftBtn: String = PlatformTools.getString("combo_platform_cancel"),
    rightBtn: String = PlatformTools.getString("combo_platform_ensure"),
    private val canBackCancel: Boolean = false // 是否响应返回键取消
) : AlertDialog(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen) {

    var mLayout: EnsureTwoBtnLayout

    var leftCallback: () -> Unit = {}
    var rightCallback: () -> Unit = {}
    var cancelCallback: () -> Unit = {}

    init {
        mLayout = EnsureTwoBtnLayout(activity?.applicationContext, notice, leftBtn, rightBtn)
        // These lambdas read leftCallback and rightCallback at tap time, so callers can assign the
        // callbacks after construction.
        mLayout.leftCallback = {
            leftCallback.invoke()
        }
        mLayout.rightCallback = {
            rightCallback.invoke()
        }
    }

    private fun getPx(pxValue: Int): Int {
        if (m__m?.isRedirect(10) == true) {
            return m__m?.invocationDispatch(
                10,
                this,
                arrayOf(
                    pxValue
                )
            ) as Int
        }
        // The result comes from ScreenUtils.getDesignPx, using this dialog's context.
        return ScreenUtils.getDesignPx(
            context,
            pxValue
        )
    }

    override fun onBackPressed() {
        if (m__m?.isRedirect(9) == true) {
            m__m?.invocationDispatch(9, this, arrayOf<Any?>())
            return
        }
        super.onBackPressed()
        // Only the back-press path reaches cancelCallback; a cancel made any other way does not
        // call it.
        cancelCallback.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (m__m?.isRedirect(8) == true) {
            m__m?.invocationDispatch(8, this, arrayOf(savedInstanceState))
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(mLayout)
        // With canBackCancel, back cancels the dialog but an outside touch does not; without it,
        // neither cancels the dialog.
        if (canBackCancel) {
            setCancelable(true)
            setCanceledOnTouchOutside(false)
        } else {
            setCancelable(false)
        }
        WindowUtils.onWindowCreate(window!!)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
