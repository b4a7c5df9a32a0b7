/*
 * Pairs a class name with an integer token.
 */
package bytecode.model

data class NewObjectHolder(
    val clz: String,
    val token: Int
)
