/*
 * Declares the hooks a type-signature writer supplies: replacing types, naming classes, resolving
 * intersections, describing types and reporting supertypes. Most of them return nullable results,
 * so an implementation may answer null.
 */
package type.mapping

import descriptors.ClassDescriptor2
import ixvirio.KotlinType

interface SignatureWriter {
    fun replaceType(kotlinType: KotlinType): KotlinType?
    fun writeClassName(classDescriptor: ClassDescriptor2): String?
    fun writeIntersection(types: Collection<KotlinType>): KotlinType
    fun writeSimpleName(classDescriptor: ClassDescriptor2): String?
    fun writeDescriptor(kotlinType: KotlinType, descriptor: ClassDescriptor2)
    fun writeSupertype(classDescriptor: ClassDescriptor2): LoginManager2?
}
