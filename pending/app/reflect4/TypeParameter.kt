/*
 * Adapts a reflected Java type variable to the element model, exposing its name, upper bounds and
 * declared annotations. Equality and hashing follow the wrapped TypeVariable.
 */
package app.reflect4

import structure.AnnotationOwner
import naming.FqName
import naming.Name
import java.lang.reflect.AnnotatedElement
import java.lang.reflect.TypeVariable

class TypeParameter(val typeVariable: TypeVariable<*>) : ReflectJavaElementBase(), ReflectJavaElement, AnnotationOwner {
    override val upperBounds: List<ReflectJavaClassifierType>
        get() {
            // Each bound is wrapped in declaration order. A lone Object bound is then dropped, so
            // <T> gives an empty list, <T extends Number> gives one entry, and <T extends Object &
            // Comparable> keeps both.
            val bounds = typeVariable.bounds.map { ReflectJavaClassifierType(it) }
            val single = bounds.singleOrNull()
            return if (single != null && single.classifier == Any::class.java) emptyList() else bounds
        }

    override fun isRaw(): Boolean = false

    override val element: AnnotatedElement? get() = typeVariable as? AnnotatedElement

    override val annotations: List<ReflectJavaAnnotation>
        get() {
            // If the variable is not an AnnotatedElement, there is nothing to read and the list is
            // empty.
            val declared = element?.declaredAnnotations ?: return emptyList()
            return loadAnnotations(declared)
        }

    override fun findAnnotation(fqName: FqName): ReflectJavaAnnotation? =
        element?.declaredAnnotations?.let { findAnnotation(it, fqName) }

    override val name: Name
        get() = Name.identifier(typeVariable.name)

    override fun equals(other: Any?): Boolean = other is TypeParameter && typeVariable == other.typeVariable

    override fun hashCode(): Int = typeVariable.hashCode()

    override fun toString(): String = "${TypeParameter::class.java.name}: $typeVariable"
}
