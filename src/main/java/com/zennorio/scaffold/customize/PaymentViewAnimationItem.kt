/*
 * Holds one payment view animation: a type string, a duration, optional x/y offsets and a delay,
 * with the type names and an edge enum nested inside.
 */
package com.zennorio.scaffold.customize

import androidx.annotation.Keep

@Keep
data class PaymentViewAnimationItem constructor(
    val type: String,
    val duration: Float,
    val offsetX: Int = 0,
    val offsetY: Int = 0,
    val delay: Float = 0f
) {


    /**
     * The type field is a plain String, so nothing limits it to these two constants.
     */
    companion object {
        // 动画类型 - 透明度
        const val ANIMATION_TYPE_ALPHA = "alpha"
        // 动画类型 - 平移
        const val ANIMATION_TYPE_POSITION = "position"
    }

    /**
     * 边距方向
     */
    enum class MarginOrientation {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM
    }
}
