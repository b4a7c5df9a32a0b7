/*
 * Holds four mutable float margins, each defaulting to zero.
 */
package ui.border

data class BorderMargin(
    var t: Float = 0f,
    var l: Float = 0f,
    var b: Float = 0f,
    var r: Float = 0f
)
