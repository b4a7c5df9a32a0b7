/*
 * Shows the queue-type selection dialog for snapshots, fed from a mocked preDispatchVerify
 * response. buildParams parses the mock's data object into PreDispatchVerifyResp and returns its
 * prior and normal queue info. openPage reads those params, substitutes built-in defaults for any
 * that are missing, and shows the dialog. closePage dismisses it. A missing or unparsable mock
 * gives empty params, so the defaults are used.
 */
package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.gamecloud.playcenter.bean.PreDispatchVerifyQueueInfo
import com.landaren.gamecloud.playcenter.bean.PreDispatchVerifyResp
import V3.SelectQueueTypeDialog

@Route(path = "/customQueue/customQueue", name = "CustomQueuePageProvider")
class CustomQueuePageProvider : IPageProvider {

    private val gson = Gson()
    private var dialog: SelectQueueTypeDialog? = null

    override fun buildParams(mockResponses: Map<String, String>): Map<String, Any?> {
        // Mocks are keyed by endpoint path; with no mock for this one, openPage falls back to
        // defaults.
        val mockData = mockResponses["/dispatcher/api/preDispatchVerify"] ?: return emptyMap()
        return try {
            // mock 响应的业务体位于 data 字段中。
            val root = gson.fromJson(mockData, JsonObject::class.java)
            // A null root or an absent data field returns empty params; a data field that is not
            // an object throws and is caught below.
            val data = root?.getAsJsonObject("data") ?: return emptyMap()
            val resp = gson.fromJson(data, PreDispatchVerifyResp::class.java)
            mapOf(
                "priorQueueInfo" to resp.prior_queue_info,
                "normalQueueInfo" to resp.queue_info,
            )
        } catch (e: Exception) {
            // Malformed JSON also ends here, leaving openPage to use both defaults.
            emptyMap()
        }
    }

    override fun init(context: Context?) {
        super.init(context)
    }

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val hostActivity = activity as? AppCompatActivity ?: return
        // The safe cast means a null or wrongly typed value also gets the default.
        val priority = params["priorQueueInfo"] as? PreDispatchVerifyQueueInfo
            ?: PreDispatchVerifyQueueInfo(60L, "pay", "5")
        val normal = params["normalQueueInfo"] as? PreDispatchVerifyQueueInfo
            ?: PreDispatchVerifyQueueInfo(800L, "normal", "30")
        // The button callback only dismisses; the reference is kept so closePage can dismiss it
        // too.
        dialog = SelectQueueTypeDialog(hostActivity, priority, normal) { _, d -> d.dismiss() }.apply {
            show()
        }
    }

    override fun closePage() {
        // Does nothing if no dialog was opened.
        dialog?.dismiss()
        dialog = null
    }

    override fun snapshotScanRoots(): List<View> = super.snapshotScanRoots()

    override fun captureDelayMs(): Long = super.captureDelayMs()
}
