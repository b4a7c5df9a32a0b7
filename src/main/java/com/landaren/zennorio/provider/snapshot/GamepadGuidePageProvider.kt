/*
 * Shows the gamepad tips dialog for a routed page and dismisses it on close, keeping the instance
 * in dialog between the two calls.
 */
package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.bean.GamepadType
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import app.dialog2.GamepadTipsDialog

@Route(name = "GamepadGuidePageProvider", path = "/gamepadGuide/gamepadGuide")
class GamepadGuidePageProvider : IPageProvider {

    /**
     * Typed as DialogInterface because closePage needs nothing from it but dismiss().
     */
    private var dialog: DialogInterface? = null

    override fun buildParams(querys: Map<String, String>): Map<String, Any?> =
        super.buildParams(querys)

    override fun captureDelayMs(): Long = super.captureDelayMs()

    override fun snapshotScanRoots(): List<View> = super.snapshotScanRoots()

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        // The pad type is always PS4, and params are not consulted.
        dialog = GamepadTipsDialog(activity, GamepadType.PS4).apply {
            show()
        }
    }

    override fun closePage() {
        dialog?.dismiss()
        // Clearing the field makes a second closePage do nothing.
        dialog = null
    }

    override fun init(context: Context?) = super.init(context)

}
