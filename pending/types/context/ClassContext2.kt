/*
 * Pairs a receiver type with a class descriptor and an optional outer name, returning that name as
 * its outer context and printing the type followed by the descriptor.
 */
package types.context

import descriptor.ClassDescriptor2
import ixvirio.KotlinType
import names.Name

class ClassContext2(
    private val classDescriptor: ClassDescriptor2,
    receiverType: KotlinType,
    private val outerContext: Name?,
    original: Receiver?
) : ReceiverBase(receiverType, original), NamedContext {

    override fun getOuterContext(): Name? {
        return outerContext
    }

    override fun toString(): String {
        return getType().toString() + ": Ctx { " + classDescriptor + " }"
    }
}
