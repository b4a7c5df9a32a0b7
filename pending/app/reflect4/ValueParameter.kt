/*
 * Describes one reflected method parameter from values the caller supplies: a type, a raw
 * annotation array, an optional raw name and a vararg flag. Annotations are read from that array
 * on each access.
 */
package app.reflect4

import structure.ValueParameterInfo
import naming.FqName
import naming.Name

class ValueParameter(
    override val type: ReflectJavaType,
    private val reflectAnnotations: Array<Annotation>,
    val rawName: String?,
    private val vararg: Boolean
) : ReflectJavaElementBase(), ValueParameterInfo {
    override fun isRaw(): Boolean = false
    override fun isVararg(): Boolean = vararg

    override val name: Name?
        get() = rawName?.let { Name.fromString(it) }

    /**
     * For a vararg parameter named xs, this gives the class name, then "vararg xs: ", then the
     * type's text.
     */
    override fun toString(): String = buildString {
        append("${ValueParameter::class.java.name}: ")
        append(if (isVararg()) "vararg " else "")
        append(name)
        append(": ")
        append(type)
    }

    override fun findAnnotation(fqName: FqName): ReflectJavaAnnotation? = findAnnotation(reflectAnnotations, fqName)

    override val annotations: List<ReflectJavaAnnotation>
        get() = loadAnnotations(reflectAnnotations)
}
