package com.landaren.zennorio.track

import androidx.annotation.Keep

/**
 * 节点埋点数据
 *
 * @property nodeId String 节点的id
 * @property nodeLag Long 节点延迟
 * @property nodeState Int 节点状态
 */
@Keep
data class NodeTrackInfo(
    val nodeId: String,
    val nodeLag: Long,
    val nodeState: Int
)
