/*
 * Turns "@HYF@"-separated strings into FunctionSpec and OpData values by matching each part to a
 * field by its position. Parts past the last known field are ignored, and numeric fields throw
 * NumberFormatException if their text is not an integer.
 */
package bytecode.model

// Missing parts keep their default values
fun String.parseFunctionSpec(): FunctionSpec {
    var maxStack = 0
    var maxLocals = 0
    var returnType = "V"
    // For example, "3@HYF@2" gives maxStack 3, maxLocals 2 and keeps returnType "V".
    split("@HYF@").forEachIndexed { index, part ->
        when (index) {
            0 -> maxStack = part.toInt()
            1 -> maxLocals = part.toInt()
            2 -> returnType = part
        }
    }
    return FunctionSpec(
        maxStack = maxStack,
        maxLocals = maxLocals,
        returnType = returnType
    )
}

// Missing parts keep their default values
fun String.parseOpData(): OpData {
    var lineNo = 1
    var opcode = ""
    var operand1 = ""
    var operand2 = ""
    var operand3 = ""
    split("@HYF@").forEachIndexed { index, part ->
        when (index) {
            0 -> lineNo = part.toInt()
            1 -> opcode = part
            2 -> operand1 = part
            3 -> operand2 = part
            4 -> operand3 = part
        }
    }
    return OpData(
        lineNo = lineNo,
        opcode = opcode,
        operand1 = operand1,
        operand2 = operand2,
        operand3 = operand3
    )
}
