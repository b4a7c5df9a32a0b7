/*
 * Sets up the floating ball that the queue paths install through FloatingRegistry: the enqueue
 * layout, left-or-center direction, default style and enabled, then completes the builder.
 */
package com.landaren.zennorio.provider.snapshot

import com.petterp.floatingx.assist.Direction
import floating.FloatingBuilder
import res.R

internal object FloatingBallConfigurator : (FloatingBuilder) -> Unit {

    override fun invoke(builder: FloatingBuilder) {
        builder.setLayout(R.layout.layout_floating_enqueue)
        builder.setDirection(Direction.LEFT_OR_CENTER)
        builder.useDefaultStyle()
        builder.setEnabled(true)
        builder.complete()
    }
}
