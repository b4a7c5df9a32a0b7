/*
 * Holds a method's stack size, local-variable count and return type descriptor.
 */
package bytecode.model

data class FunctionSpec(
    val maxStack: Int = 0,
    val maxLocals: Int = 0,
    val returnType: String = "V"
)
