package com.petterp.floatingx.assist

/**
 * Stand-in for the FloatingX library's Direction (the floating-window library is not served):
 * the side and height a floating view starts at, as floating.FloatingRegistry places it.
 */
enum class Direction {
    LEFT_OR_TOP,
    LEFT_OR_CENTER,
    LEFT_OR_BOTTOM,
    RIGHT_OR_TOP,
    RIGHT_OR_CENTER,
    RIGHT_OR_BOTTOM
}
