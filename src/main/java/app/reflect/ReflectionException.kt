/*
 * Exception whose no-argument constructor delegates with a null cause.
 */
package app.reflect

import kotlin.SinceKotlin

@SinceKotlin("1.1")
public class ReflectionException : Exception {
    public constructor() : this(null)

    public constructor(e: Exception?) : super(e)
}
