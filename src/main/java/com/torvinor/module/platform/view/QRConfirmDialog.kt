/*
 * Hosts a QRConfirmLayout in a full-screen, action-bar-less AlertDialog and forwards its left and
 * right button clicks to this dialog's own callbacks. The layout is created when the dialog object
 * is constructed, and it is set as the content view in onCreate. The back key always runs
 * cancelCallback. Whether back actually closes the dialog depends on canBackCancel.
 */
package com.torvinor.module.platform.view

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import com.torvinor.module.platform.utils.PlatformTools
import com.torvinor.support.base.utils.WindowUtils
import com.landaRen.support.utils.ScreenUtils

class QRConfirmDialog(
    activity: Activity?,
    notice: String,
    riskMsg: String?,
    leftBtn: String = PlatformTools.getString("combo_platform_cancel"),
    rightBtn: String = PlatformTools.getString("combo_platform_ensure"),
    private val canBackCancel: Boolean = false
) : AlertDialog(activity, android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen) {

    var leftCallback = {}
    var rightCallback = {}
    var cancelCallback = {}

    /**
     * The layout is built from the activity's application context. Its callbacks are wrappers that
     * read this dialog's properties when invoked, so callbacks set on the dialog after
     * construction still take effect.
     */
    var mLayout = QRConfirmLayout(activity?.applicationContext, notice, riskMsg, leftBtn, rightBtn).apply {
        leftCallback = {
            this@QRConfirmDialog.leftCallback()
        }
        rightCallback = {
            this@QRConfirmDialog.rightCallback()
        }
    }

    private fun getPx(designValue: Int): Int {
        return ScreenUtils.getDesignPx(context, designValue)
    }

    /**
     * cancelCallback runs on every back press. super only cancels the dialog when it is
     * cancelable, so with canBackCancel false the callback fires while the dialog stays open.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        cancelCallback.invoke()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mLayout)
        // With canBackCancel true, back closes the dialog but a touch outside does not. Otherwise
        // neither closes it.
        if (canBackCancel) {
            setCancelable(true)
            setCanceledOnTouchOutside(false)
        } else {
            setCancelable(false)
        }

        WindowUtils.onWindowCreate(this.window!!)
    }
}
