/*
 * Supplies the area-selection dialog as a page that can be built from mocked responses, opened on
 * an activity and closed again for snapshot capture. buildParams turns the mocked area-list
 * response into an areaInfoList entry. openPage reads that entry, plus an optional l10nKey, to
 * configure and show a SelectAreaDialog, and closePage dismisses it. The dialog is held in a field
 * between openPage and closePage. The capture delay and scan roots fall back to the IPageProvider
 * defaults, and each method can be redirected through runtimeDirector.
 */
package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.landaren.zennorio.main.area.AreaInfo
import area.SelectAreaDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.language2.LanguageManager

/**
 * dialog页面配置的生成算子，用于自动捕获打开的页面
 */
@Route(name = "AreaSettingPageProvider", path = "/areaSetting/areaSetting")
class AreaSettingPageProvider : IPageProvider {
    private var dialog: SelectAreaDialog? = null

    override fun init(context: Context?) {
        if (runtimeDirector?.isRedirect("6cb183e7", 4) == true) { runtimeDirector?.invocationDispatch("6cb183e7", 4, this, context); return };
        super.init(context)
    }

    @Suppress("UNCHECKED_CAST", "UNCHECKED_VALUE")
    override fun buildParams(mockResponses: Map<String, String>): Map<String, Any?> {
        if (runtimeDirector?.isRedirect("6cb183e7", 1) == true) { return runtimeDirector?.invocationDispatch("6cb183e7", 1, this, mockResponses) as Map<String, Any?> }
        // Without the area-list response no params are produced, so openPage will return without
        // showing anything.
        val json = mockResponses["/dispatcher/api/listArea"] ?: return emptyMap()
        // Expects a body shaped like {"data":{"areas":[...]}}; if data or areas is absent the
        // result is an empty map, while malformed JSON makes Gson throw.
        val areaArray = Gson()
            .fromJson(json, JsonObject::class.java)
            ?.getAsJsonObject("data")
            ?.getAsJsonArray("areas") ?: return emptyMap()
        // For example, an areas array holding two objects gives a two-element list stored under
        // areaInfoList.
        val areaInfoList: MutableList<AreaInfo> = Gson().fromJson(areaArray, object : TypeToken<MutableList<AreaInfo>>() {}.type)
        return mapOf("areaInfoList" to areaInfoList)
    }

    override fun closePage() {
        if (runtimeDirector?.isRedirect("6cb183e7", 2) == true) { runtimeDirector?.invocationDispatch("6cb183e7", 2, this); return };
        dialog?.dismiss()
        // Clearing the field makes a second closePage call do nothing.
        dialog = null
    }

    override fun captureDelayMs(): Long {
        if (runtimeDirector?.isRedirect("6cb183e7", 3) == true) { return runtimeDirector?.invocationDispatch("6cb183e7", 3, this) as Long }; return super.captureDelayMs()
    }

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        if (runtimeDirector?.isRedirect("6cb183e7", 0) == true) { runtimeDirector?.invocationDispatch("6cb183e7", 0, this, activity, params); return }
        // The dialog needs an AppCompatActivity, so any other activity, or a missing or wrongly
        // typed list, means no dialog is shown.
        val act = activity as? AppCompatActivity ?: return
        @Suppress("UNCHECKED_CAST", "UNCHECKED_VALUE")
        val areaInfoList = params["areaInfoList"] as? MutableList<AreaInfo> ?: return
        // buildParams never adds l10nKey, so unless the caller supplies one the empty default
        // falls to the else branch and the dialog keeps its own settings.
        val l10nKey = params["l10nKey"] as? String ?: ""
        dialog = SelectAreaDialog(act, areaInfoList).apply {
            // zennorio_enter_game_specify shows the hint, hides the close button and takes its
            // title from LanguageManager, while area_select_hint only shows the hint.
            when (l10nKey) {
                "zennorio_enter_game_specify" -> {
                    showHint = true
                    showCloseButton = false
                    areaTitle = (
                        LanguageManager.getText("zennorio_enter_game_specify", "")
                    )
                }
                "area_select_hint" -> showHint = true
                else -> {}
            }
        }
        dialog?.show()
    }

    override fun snapshotScanRoots(): List<View> {
        if (runtimeDirector?.isRedirect("6cb183e7", 5) == true) { return runtimeDirector?.invocationDispatch("6cb183e7", 5, this) as List<View> }
        return super.snapshotScanRoots()
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
