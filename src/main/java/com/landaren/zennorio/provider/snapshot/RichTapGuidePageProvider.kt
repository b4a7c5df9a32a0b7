/*
 * Shows the vibration guide dialog on an AppCompatActivity for snapshot capture and dismisses it
 * when the page closes. Every other hook defers to the IPageProvider defaults. The dialog is kept
 * in a field between openPage and closePage.
 */
package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.view.dialog.VibrationGuideDialog
import com.landaren.zennorio.interfaces.arouter.IPageProvider

@Route(
    name = "RichTapGuidePageProvider",
    path = "/richTapGuide/richTapGuide"
)
class RichTapGuidePageProvider : IPageProvider {

    private var dialog: VibrationGuideDialog? = null

    override fun init(context: Context?) {
        super.init(context)
    }

    override fun buildParams(params: Map<String, String>): Map<String, Any?> {
        return super.buildParams(params)
    }

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        // Any other activity type returns without showing the dialog.
        val act = activity as? AppCompatActivity ?: return

        // The callback ignores its argument, so what the user picks in the dialog has no effect
        // here.
        dialog = VibrationGuideDialog(act) { _ -> }
        dialog?.show()
    }

    override fun snapshotScanRoots(): List<View> {
        return super.snapshotScanRoots()
    }

    override fun captureDelayMs(): Long {
        return super.captureDelayMs()
    }

    override fun closePage() {
        // Clearing the field after dismissing makes a second closePage do nothing.
        dialog?.dismiss()
        dialog = null
    }
}
