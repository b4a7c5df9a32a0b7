/*
 * Opens the network-state customization dialog as a routed page, so a router can show or hide it
 * by path with arguments passed as a map. openPage reads the activity and params, may show a toast
 * or clear a stored flag instead of or before opening, and builds the dialog. closePage dismisses
 * whatever openPage stored in the dialog field. Every override first asks the companion
 * RuntimeDirector whether its call is redirected, using one fixed string plus a per-method index.
 * If it is, the call and its arguments are handed over and that result is returned instead of
 * running the local body.
 */
package com.landaren.gamecloud.playcenter.provider.snapshot

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import netstate.NetStateCustomizeDialog
import app.language2.LanguageManager
import app.util2.putBoolean

@Route(
    name = "NetstatSettingPageProvider",
    path = "/netstatSetting/netstatSetting"
)
class NetstatSettingPageProvider : IPageProvider {

    companion object {
        // Hotfix hook; when set, calls may be redirected to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Holds the dialog openPage last built so closePage can dismiss it; null before the first open
     * and after closePage.
     */
    @JvmField
    var dialog: NetStateCustomizeDialog? = null

    override fun buildParams(params: Map<String, String>): Map<String, Any?> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("47c1e0de", 2)) {
            @Suppress("UNCHECKED_CAST")
            return runtimeDirector.invocationDispatch("47c1e0de", 2, this, params) as Map<String, Any>
        }
        return super.buildParams(params)
    }

    override fun captureDelayMs(): Long {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("47c1e0de", 3)) {
            return runtimeDirector.invocationDispatch("47c1e0de", 3, this, *emptyArray<Any>()) as Long
        }
        return super.captureDelayMs()
    }

    override fun init(context: Context?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("47c1e0de", 4)) {
            runtimeDirector.invocationDispatch("47c1e0de", 4, this, context)
            return
        }
        super.init(context)
    }

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("47c1e0de", 0)) {
            runtimeDirector.invocationDispatch(
                "47c1e0de", 0,
                this,
                activity,
                params
            )
            return
        }
        // Only an AppCompatActivity can host the view model lookup and the dialog, so any other
        // activity makes the call a no-op.
        val act = activity as? AppCompatActivity ?: return
        // A caller-supplied view model is used as is; only the activity-scoped fallback gets its
        // activity field set.
        val vm = (params["viewModel"] as? PlayCenterViewModel) ?: ViewModelProvider(act).get(
            PlayCenterViewModel::class.java
        ).also { it.activity = act }
        val selectedInfoBefore = params["selectedInfoBefore"] as? String ?: ""
        // Missing or non-string values fall back to defaults, for example no settingno entry gives
        // "snapshot".
        val settingNo = params["settingno"] as? String ?: "snapshot"
        val l10nKey = params["l10nKey"] as? String ?: ""
        // This key only shows the localized toast and returns before any dialog is built.
        if (l10nKey == "customize_dialog_at_least_one") {
            val msg = LanguageManager.getString("customize_dialog_at_least_one")
            showToast(msg)
            return
        }
        // This key clears the stored drag-guide flag and then still opens the dialog below.
        if (l10nKey == "drag_to_move_status_bar") {
            SPUtils.getPreferences().putBoolean("key_drag_guide", false)
        }
        dialog = NetStateCustomizeDialog(act, vm, selectedInfoBefore, settingNo)
        dialog?.show()
    }

    override fun closePage() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("47c1e0de", 1)) {
            runtimeDirector.invocationDispatch(
                "47c1e0de", 1,
                this,
                *emptyArray<Any>()
            )
            return
        }
        // The null-safe call means a second closePage, or one without a prior openPage, does
        // nothing.
        dialog?.dismiss()
        dialog = null
    }

    override fun snapshotScanRoots(): List<View> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("47c1e0de", 5)) {
            @Suppress("UNCHECKED_CAST")
            return runtimeDirector.invocationDispatch("47c1e0de", 5, this, *emptyArray<Any>()) as List<View>
        }
        return super.snapshotScanRoots()
    }
}
