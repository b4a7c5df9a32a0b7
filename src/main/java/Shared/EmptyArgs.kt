package Shared

/** The argument array that the hot-fix guards pass when a method takes no arguments. */
object EmptyArgs {
    @JvmField
    val EMPTY: Array<Any?> = arrayOf()
}
