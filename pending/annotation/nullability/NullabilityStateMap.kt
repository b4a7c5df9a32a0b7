/*
 * Answers z_2 lookups by routing each fqName through a function built by f_2.g, which calls e.a
 * with the supplied states map.
 */
package annotation.nullability

import Ra.z_2
import gb.c_2
import gb.e
import xb.f_2

internal class NullabilityStateMap<T>(states: Map<c_2, T>) : z_2<T> {
    val states: Map<c_2, T> = states

    private val storageManager: f_2 = f_2("Java nullability annotation states")


    private val cache = storageManager.g { fqName ->
        e.a(fqName, states)
    }

    override fun a(fqName: c_2): T? = cache.invoke(fqName)
}
