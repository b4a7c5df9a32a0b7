/*
 * Shows the vibration settings dialog as a routed page that a router opens and closes by path.
 * openPage resolves a PlayCenterViewModel, builds the dialog with it and an empty callback, and
 * keeps the dialog so closePage can dismiss and drop it. Before running its own body, each
 * override asks the companion RuntimeDirector whether that method is redirected, using a fixed
 * string and its own index. When it is, the override returns the dispatched result.
 */
package com.landaren.gamecloud.playcenter.provider.snapshot

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import com.landaren.gamecloud.playcenter.view.VibrationSettingDialog
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Route(
    name = "RichTapSettingPageProvider",
    path = "/richTapSetting/richTapSetting"
)
class RichTapSettingPageProvider : IPageProvider {

    companion object {
        // Hotfix hook; when set, calls may be redirected to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Holds the dialog from the last openPage; null until then and after closePage.
     */
    @JvmField
    var dialog: VibrationSettingDialog? = null

    override fun buildParams(params: Map<String, String>): Map<String, Any?> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("46da168", 2)) {
            @Suppress("UNCHECKED_CAST")
            return runtimeDirector.invocationDispatch("46da168", 2, this, params) as Map<String, Any>
        }
        return super.buildParams(params)
    }

    override fun captureDelayMs(): Long {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("46da168", 3)) {
            return runtimeDirector.invocationDispatch("46da168", 3, this, *emptyArray<Any>()) as Long
        }
        return super.captureDelayMs()
    }

    override fun init(context: Context?) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("46da168", 4)) {
            runtimeDirector.invocationDispatch("46da168", 4, this, context)
            return
        }
        super.init(context)
    }

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("46da168", 0)) {
            runtimeDirector.invocationDispatch(
                "46da168", 0,
                this,
                activity,
                params
            )
            return
        }
        // Any activity that is not an AppCompatActivity leaves the page unopened.
        val act = activity as? AppCompatActivity ?: return
        // A view model in params is reused untouched; only the activity-scoped fallback gets its
        // activity field set to this activity.
        val vm = (params["viewModel"] as? PlayCenterViewModel) ?: ViewModelProvider(act).get(
            PlayCenterViewModel::class.java
        ).also { it.activity = act }
        // The empty lambda gives the dialog a callback that does nothing.
        dialog = VibrationSettingDialog(act, vm, {})
        dialog?.show()
    }

    override fun closePage() {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("46da168", 1)) {
            runtimeDirector.invocationDispatch(
                "46da168", 1,
                this,
                *emptyArray<Any>()
            )
            return
        }
        // The null-safe call lets closePage run before any openPage, or twice, without effect.
        dialog?.dismiss()
        dialog = null
    }

    override fun snapshotScanRoots(): List<View> {
        val runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("46da168", 5)) {
            @Suppress("UNCHECKED_CAST")
            return runtimeDirector.invocationDispatch("46da168", 5, this, *emptyArray<Any>()) as List<View>
        }
        return super.snapshotScanRoots()
    }
}
