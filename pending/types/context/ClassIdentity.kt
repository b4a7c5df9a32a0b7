/*
 * Identifies an implicit class receiver by its class descriptor alone. Its type is the
 * descriptor's default type, and both equality and hashing go through that descriptor, so two
 * instances built for the same descriptor compare equal whatever their outer identities are.
 */
package types.context

import descriptor.ClassDescriptor2
import ixvirio.SimpleType

open class ClassIdentity(
    private val classDescriptor: ClassDescriptor2,
    outerIdentity: ClassIdentity?
) : ImplicitReceiver, ClassReceiver {

    // Falls back to this instance when no outer identity is given
    private val outerIdentity: ClassIdentity = outerIdentity ?: this

    private val declarationDescriptor: ClassDescriptor2 = classDescriptor

    override fun getType(): SimpleType {
        return classDescriptor.defaultType
    }

    /**
     * Any argument that is not a ClassIdentity compares the descriptor against null, which yields
     * false.
     */
    override fun equals(other: Any?): Boolean {
        val result = this.classDescriptor
        val result2 = if (other is ClassIdentity) other else null
        return result == result2?.classDescriptor
    }

    override fun hashCode(): Int {
        val result = this.classDescriptor
        return result.hashCode()
    }

    override fun toString(): String {
        return "Class{${getType()}}"
    }

    final override fun getClassDescriptor(): ClassDescriptor2 {
        return classDescriptor
    }
}
