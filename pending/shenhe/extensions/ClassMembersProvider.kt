package shenhe.extensions

import descriptors.ClassDescriptor2
import names.Name
import kotlin.reflect.jvm.internal.impl.descriptors.b_2
import kotlin.reflect.jvm.internal.impl.descriptors.g_2
import ixvirio.KotlinType

/**
 * Supplies additional members of a class.
 */
interface ClassMembersProvider {
    /**
     * Returns the function names supplied for [classDescriptor].
     */
    fun getFunctionNames(classDescriptor: ClassDescriptor2): Collection<Name>

    /**
     * Returns the constructors supplied for [classDescriptor].
     */
    fun getConstructors(classDescriptor: ClassDescriptor2): Collection<b_2>

    /**
     * Returns the supertypes supplied for [classDescriptor].
     */
    fun getSupertypes(classDescriptor: ClassDescriptor2): Collection<KotlinType>

    /**
     * Returns the functions named [name] supplied for [classDescriptor].
     */
    fun getFunctions(name: Name, classDescriptor: ClassDescriptor2): Collection<g_2>

    /**
     * Supplies no members.
     */
    object EmptyMembersProvider : ClassMembersProvider {
        // Arguments are ignored, and the result is never null.
        override fun getFunctionNames(classDescriptor: ClassDescriptor2): Collection<Name> = emptyList()

        override fun getConstructors(classDescriptor: ClassDescriptor2): Collection<b_2> = emptyList()

        override fun getSupertypes(classDescriptor: ClassDescriptor2): Collection<KotlinType> = emptyList()

        // emptyList() returns the standard library's shared read-only empty list. Callers must not
        // cast it and mutate it, and the same result comes back for every name and class.
        override fun getFunctions(
            name: Name,
            classDescriptor: ClassDescriptor2
        ): Collection<g_2> = emptyList()
    }
}
