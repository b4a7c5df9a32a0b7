/*
 * Maps switch keys to their target values.
 */
package bytecode.model

data class SwitchTable(
    val table: Map<Int, Int>
)
