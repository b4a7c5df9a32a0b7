/*
 * Records a line-change value, handing the node string it is given unchanged to TrackGameNode.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
class TrackLineChange(_enqueue_node: String, val line_change: Int): TrackGameNode(_enqueue_node) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
