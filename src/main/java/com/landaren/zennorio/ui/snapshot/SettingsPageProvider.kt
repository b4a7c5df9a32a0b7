/*
 * Opens the settings screen for a snapshot and closes it again. openPage enables two Box flags
 * before routing to "/settings/settings", so the screen starts with those options on. closePage
 * finishes the current activity only when it is a SettingsActivity. The capture delay and scan
 * roots come from the interface defaults.
 */
package com.landaren.zennorio.ui.snapshot

import android.app.Activity
import android.content.Context
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.config.Box
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.zennorio.ui.SettingsActivity
import router.Router
import app.util2.CurrentActivityHolder

@Route(path = "/settingsSnapshot/settingsSnapshot")
class SettingsPageProvider : IPageProvider {

    override fun init(context: Context?) {}

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        Box.putConfig("enable_long_time_light", true)
        Box.putConfig("enable_queue_success_shock_tip", true)
        Router.getInstance().build("/settings/settings").navigation()
    }

    override fun captureDelayMs(): Long = super.captureDelayMs()

    override fun closePage() {
        // Whichever activity is current is checked, so a different foreground activity is left
        // open.
        val activity = CurrentActivityHolder.getInstance().getActivity()
        (activity as? SettingsActivity)?.finish()
    }

    override fun snapshotScanRoots(): List<View> {
        return super.snapshotScanRoots()
    }

    /**
     * The mock map is ignored, and openPage reads no params.
     */
    override fun buildParams(mockMap: Map<String, String>): Map<String, Any> {
        return emptyMap()
    }
}
