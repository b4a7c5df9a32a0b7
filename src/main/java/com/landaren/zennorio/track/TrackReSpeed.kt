/*
 * Carries an op code for tracking and passes nodeName up to TrackGameNode, with its own copy
 * marked @Transient.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

@Keep
class TrackReSpeed(
        val op: Int,
        @Transient
        val nodeName: String,
) : TrackGameNode(nodeName)
