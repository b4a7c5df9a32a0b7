/*
 * Derives candidate property names from method names by stripping a get, is or set prefix, then
 * checks that the remainder is a valid identifier.
 */
package annotation.nullability

import Gb.a_2
import Ra.d_2
import Ra.w_2
import gb.f_2

/**
 * Property names that the given method name may be an accessor of.
 */
internal fun propertyNameCandidates(name: f_2): List<f_2> {
    val nameString = name.c()
    return when {
        w_2.c(nameString) -> listOfNotNull(getterName(name))
        w_2.d(nameString) -> prefixedSetterNames(name)
        else -> d_2.a.b(name)
    }
}

/**
 * The get prefix is tried first, and is is tried only when get yields null. The is form returns
 * the whole name, so isEmpty stays isEmpty.
 */
internal fun getterName(methodName: f_2): f_2? =
        accessorNameWithPrefix(methodName, "get") ?:
                accessorNameWithPrefix(methodName, "is", capitalize = false)

internal fun setterName(methodName: f_2, isGetterBoolean: Boolean): f_2? =
        accessorNameWithPrefix(methodName, "set", capitalize = true, newPrefix = if (isGetterBoolean) "is" else null)

private fun accessorNameWithPrefix(name: f_2, prefix: String, capitalize: Boolean = true, newPrefix: String? = null): f_2? {
    // Names for which l() holds yield no accessor.
    if (name.l()) return null

    val identifier = name.f()

    if (!identifier.startsWith(prefix)) return null
    if (identifier.length == prefix.length) return null
    val charAt = identifier.get(prefix.length)
    // A lowercase letter after the prefix means it is part of a word, so getter or settle are
    // rejected. Uppercase letters, digits and underscores pass.
    if (charAt in 'a'..'z') return null
    // With a new prefix the old one is swapped without validation, so setFoo becomes isFoo.
    if (newPrefix != null) return f_2.j(newPrefix + identifier.removePrefix(prefix))
    if (!capitalize) return name
    val newName = a_2.c(identifier.removePrefix(prefix), true)
    // The a_2.c result is rejected if f_2.m says it is not a valid name.
    if (!f_2.m(newName)) return null
    return f_2.j(newName)
}

/**
 * Yields up to two names for setFoo, the a_2.c form of Foo and isFoo, while listOfNotNull drops
 * rejected ones.
 */
internal fun prefixedSetterNames(methodName: f_2): List<f_2> = listOfNotNull(setterName(methodName, isGetterBoolean = false), setterName(methodName, isGetterBoolean = true))
