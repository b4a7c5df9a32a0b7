/*
 * Extensions that read the delegate object behind a reflected property by casting it to a concrete
 * generic form and calling getDelegate.
 */
package app.reflect

import reflection.BoundProperty
import reflection.ResponseAction

import kotlin.SinceKotlin

@SinceKotlin("1.1")
@Suppress("UNCHECKED_CAST")
public fun ResponseAction<*, *>.readDelegate(): Any? =
    (this as ResponseAction<Any?, *>).getDelegate(kotlin.reflect.jvm.internal.p_2.m.a())

/**
 * The bound variant also takes the receiver whose delegate is read.
 */
@SinceKotlin("1.1")
@Suppress("UNCHECKED_CAST")
public fun <D> BoundProperty<D, *, *>.readBoundDelegate(thiz: D): Any? =
    (this as BoundProperty<D, Any?, *>).getDelegate(thiz, kotlin.reflect.jvm.internal.p_2.m.a())
