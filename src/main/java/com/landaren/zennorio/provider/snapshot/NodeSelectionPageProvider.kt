/*
 * Builds node-selection dialog parameters from a mocked node-list response and shows the dialog
 * from them. buildParams turns the JSON stored under the node-info endpoint path into a map.
 * openPage reads that map with defaults, adjusts node flags or a stored preference by l10nKey,
 * then shows the dialog, which it keeps so closePage can dismiss it.
 */
package com.landaren.zennorio.provider.snapshot

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.interfaces.arouter.IPageProvider
import com.landaren.gamecloud.playcenter.bean.MihoyoNodeInfoList
import com.landaren.gamecloud.playcenter.bean.NodeInfo
import app.nodes.SelectNodeDialog

@Route(path = "/nodeSelection/nodeSelection", name = "NodeSelectionPageProvider")
class NodeSelectionPageProvider : IPageProvider {
    private val gson = Gson()
    private var dialog: SelectNodeDialog? = null

    override fun buildParams(mockResponses: Map<String, String>): Map<String, Any?> {
        // A missing response, a missing data object or any parse exception gives an empty map,
        // which openPage rejects because nodeInfoList is absent.
        val json = mockResponses["/dispatcher/api/getNodesInfo"] ?: return emptyMap()
        return try {
            val dataJson = gson.fromJson(json, JsonObject::class.java)
                .getAsJsonObject("data") ?: return emptyMap()
            val nodeInfoList = gson.fromJson(dataJson, MihoyoNodeInfoList::class.java)
            // autoRecommend is put as false because openPage otherwise defaults it to true.
            mapOf(
                "nodeInfoList" to nodeInfoList.getNodeList(),
                "waitSeconds" to nodeInfoList.waitSeconds,
                "autoRecommend" to false
            )
        } catch (e: Exception) {
            emptyMap()
        }
    }

    override fun openPage(activity: Activity, params: Map<String, Any?>) {
        val act = activity as? AppCompatActivity ?: return
        @Suppress("UNCHECKED_CAST")
        val nodes = params["nodeInfoList"] as? MutableList<NodeInfo> ?: return
        val waitSec = params["waitSeconds"] as? Long ?: 30L
        val transNo = params["transNo"] as? String ?: "snapshot"
        val bw = params["bandwidth"] as? Double ?: 0.0
        val autoRec = params["autoRecommend"] as? Boolean ?: true
        val l10nKey = params["l10nKey"] as? String ?: ""

        // 选中第一个 netState 为 3 的节点，没有则选中第一个节点
        if (l10nKey == "select_high_delay_node") {
            // Clearing every flag first leaves exactly one selected node: netState values [1, 3,
            // 3] select only the second node, no value of 3 selects the first node, and an empty
            // list selects none.
            nodes.forEach { it.selected = false }
            val highDelayNode = nodes.firstOrNull { it.netState == 3 } ?: nodes.firstOrNull()
            highDelayNode?.selected = true
        }

        // 把第一个非推荐节点记为上次进入的节点
        if (l10nKey == "select_node_last_time") {
            // Only a node whose recommend is exactly false qualifies, and nothing is written when
            // no node does.
            val lastNodeId = nodes.firstOrNull { it.recommend == false }
            if (lastNodeId != null) {
                SPUtils.getPreferences().edit().putString("key_node_of_last_time_enter", lastNodeId.nodeId).apply()
            }
        }

        dialog = SelectNodeDialog(
            activity = act,
            nodeInfoList = nodes,
            timeoutSeconds = waitSec,
            transNo = transNo,
            delayFactor = bw,
            selector = NodeSelectionCallback(),
            autoSelected = autoRec
        )
        dialog?.show()
    }

    override fun closePage() {
        // With no open dialog this does nothing, and nulling the field stops a later call from
        // dismissing it again.
        dialog?.dismiss()
        dialog = null
    }
}
