/*
 * Implements SignatureWriter as a stateless singleton that declines every hook. Its lookups return
 * null and writeDescriptor does nothing, while writeIntersection throws an AssertionError that
 * lists the types it was given.
 */
package type.mapping

import descriptors.ClassDescriptor2
import ixvirio.KotlinType

object TypeSignatureWriter : SignatureWriter {
    override fun replaceType(kotlinType: KotlinType): KotlinType? = null

    override fun writeClassName(classDescriptor: ClassDescriptor2): String? = null

    override fun writeIntersection(types: Collection<KotlinType>): KotlinType =
        throw AssertionError("There should be no intersection type in existing descriptors, but found: ${types.joinToString()}")

    override fun writeSimpleName(classDescriptor: ClassDescriptor2): String? = null

    override fun writeDescriptor(kotlinType: KotlinType, descriptor: ClassDescriptor2) {}

    override fun writeSupertype(classDescriptor: ClassDescriptor2): LoginManager2? = null
}
