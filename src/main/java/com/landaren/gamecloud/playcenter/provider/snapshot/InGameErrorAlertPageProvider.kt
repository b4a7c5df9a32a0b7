/*
 * Opens an error-code dialog built by DialogFactory from the errorCode parameter and holds it
 * until closePage dismisses it and clears the field.
 */
package com.landaren.gamecloud.playcenter.provider.snapshot

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import app.playcenter.DialogFactory
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.arouter.IPageProvider

@Route(path = "/inGameErrorAlert/inGameErrorAlert", name = "InGameErrorAlertPageProvider")
class InGameErrorAlertPageProvider : IPageProvider {
    @JvmField
    var dialog: DialogInterface? = null

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val appCompatActivity = activity as? AppCompatActivity ?: return
        // Any Number type is accepted and truncated to Int, e.g. 5003L or 5003.7 both give 5003; a
        // missing or non-numeric value gives 0.
        val errorCode = (params["errorCode"] as? Number)?.toInt() ?: 0
        // If the factory returns null, nothing is shown and dialog keeps its previous value.
        val d = DialogFactory.createErrorCodeDialog(appCompatActivity, errorCode, backPressed = { true }) ?: return
        dialog = d
        d.show()
    }

    override fun closePage() {
        dialog?.dismiss()
        dialog = null
    }
}
