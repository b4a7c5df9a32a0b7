/*
 * Extensions over ReflectType that compare two types through TypeRelations.typesMatch on their
 * internal forms, or return the type with the requested nullability.
 */
package app.reflect

import reflection.ReflectType
import typesystem.TypeRelations

import kotlin.SinceKotlin

@SinceKotlin("1.1")
public fun ReflectType.isSameType(other: ReflectType): Boolean =
    TypeRelations.typesMatch(
        (this as kotlin.reflect.jvm.internal.r_2).j(),
        (other as kotlin.reflect.jvm.internal.r_2).j()
    )

/**
 * Same check with the operands swapped, so the result equals isSameType only if typesMatch is
 * symmetric.
 */
@SinceKotlin("1.1")
public fun ReflectType.isSameTypeReversed(other: ReflectType): Boolean =
    other.isSameType(this)

@SinceKotlin("1.1")
public fun ReflectType.withNullability(withNullability: Boolean): ReflectType =
    (this as kotlin.reflect.jvm.internal.r_2).m(withNullability)
