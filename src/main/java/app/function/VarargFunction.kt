/*
 * Function type callable with variable untyped arguments, reporting its declared arity.
 */
package app.function

import kotlin.jvm.internal.FunctionBase

@SinceKotlin("1.3")
interface VarargFunction<out R> : Function<R>, FunctionBase<R> {
    fun invokeVararg(vararg args: Any?): R

    override val arity: Int
}
