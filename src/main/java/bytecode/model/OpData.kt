/*
 * Holds one parsed instruction: line number, opcode text and up to three operands.
 */
package bytecode.model

data class OpData(
    val lineNo: Int,
    val opcode: String,
    val operand1: String = "",
    val operand2: String = "",
    val operand3: String = ""
)
