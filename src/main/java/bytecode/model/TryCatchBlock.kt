/*
 * Describes a try-catch range by text labels and an exception type.
 */
package bytecode.model

data class TryCatchBlock(
    val start: String,
    val to: String,
    val handler: String,
    val exceptionType: String
)
