/*
 * A full-screen dialog that shows an EnsureTwoBtnLayout and passes its button taps on to this
 * dialog's own callback properties. Callers can set these properties after construction. The back
 * key closes the dialog only when canBackCancel is true.
 */
package com.torvinor.framework.view

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import com.torvinor.support.base.utils.WindowUtils
import com.landaRen.support.utils.ScreenUtils

class EnsureTwoBtnDialog(
    val activity: Activity?,
    notice: String,
    leftBtn: String,
    rightBtn: String,
    private val canBackCancel: Boolean = false
) : AlertDialog(
    activity,
    android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen
) {

    var leftCallback: () -> Unit = {}
    var rightCallback: () -> Unit = {}
    var cancelCallback: () -> Unit = {}

    var mLayout: EnsureTwoBtnLayout = EnsureTwoBtnLayout(
        activity?.applicationContext, notice, leftBtn, rightBtn
    ).apply {
        // The lambda reads the dialog's leftCallback when the button is tapped, not when the
        // layout is built, so a callback assigned after construction still runs; rightCallback
        // below works the same way.
        leftCallback = {
            this@EnsureTwoBtnDialog.leftCallback()
        }
        rightCallback = {
            this@EnsureTwoBtnDialog.rightCallback()
        }
    }

    private fun getPx(rawPx: Int): Int {
        return ScreenUtils.getDesignPx(context, rawPx)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after super, whether or not super actually cancelled the dialog.
        cancelCallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mLayout)
        // With canBackCancel the back key cancels the dialog but taps outside it do not; otherwise
        // neither one dismisses it.
        if(canBackCancel){
            setCancelable(true)
            setCanceledOnTouchOutside(false)
        } else{
            setCancelable(false)
        }

        WindowUtils.onWindowCreate(window!!)
    }
}
