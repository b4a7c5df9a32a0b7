/*
 * Wraps a stack entry; computational defaults to 1.
 */
package bytecode.model

data class StackValue(
    val data: Any?,
    val computational: Int = 1
)
