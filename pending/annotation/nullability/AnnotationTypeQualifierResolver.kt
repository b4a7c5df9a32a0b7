/*
 * Resolves type-qualifier data for annotations of type c_2 by filling in the hooks of base class
 * a_2. String arguments are gathered from an annotation's entries, and the annotation's class
 * comes from ob.c_2.i.
 */
package annotation.nullability

import Ja.c_2
import Ra.a_2
import Ra.t_2
import Ra.x_2
import mb.b_2
import mb.g_2
import mb.j_2

class AnnotationTypeQualifierResolver(javaTypeEnhancementState: t_2) :
    a_2<c_2>(javaTypeEnhancementState) {

    override fun c_2.b(filterByName: Boolean): Iterable<String> {
        // When filterByName is false, every entry's argument is collected. When it is true, only
        // entries named x_2.c contribute and the others give an empty list.
        return a().entries.flatMap { (name, argument) ->
            if (!filterByName || name == x_2.c)
                argument.collectStringValues()
            else
                emptyList()
        }
    }

    override fun c_2.i(): gb.c_2? = e()

    override fun c_2.j(): Any {
        // The !! throws NullPointerException when ob.c_2.i returns null, whereas k() below falls
        // back to an empty list.
        return ob.c_2.i(this)!!
    }

    override fun c_2.k(): Iterable<c_2> {
        return ob.c_2.i(this)?.annotations ?: emptyList()
    }

    /**
     * Recurses through the b() values of a b_2 and takes one string from each j_2; any other value
     * yields nothing.
     */
    fun g_2<*>.collectStringValues(): List<String> = when (this) {
        is b_2 -> b().flatMap { it.collectStringValues() }
        is j_2 -> listOf(c().f())
        else -> emptyList()
    }
}
