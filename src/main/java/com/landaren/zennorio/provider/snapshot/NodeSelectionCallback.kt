/*
 * Implements the node selection listener with empty handlers, so picking or cancelling a node has
 * no further effect.
 */
package com.landaren.zennorio.provider.snapshot

import com.landaren.gamecloud.playcenter.bean.NodeInfo
import app.nodes.SelectNodeDialog

class NodeSelectionCallback : SelectNodeDialog.NodeSelectListener {
    override fun onNodeSelected(node: NodeInfo) {}

    override fun onCancel() {}
}
