/*
 * Wraps an a_2 declaration as a receiver context with a receiver type and an optional outer name;
 * unlike ClassContext2, its text shows only the declaration.
 */
package types.context

import ixvirio.KotlinType
import names.Name
import kotlin.reflect.jvm.internal.impl.descriptors.a_2

class DeclarationContext(
    private val declaration: a_2,
    receiverType: KotlinType,
    private val outerContext: Name?,
    original: Receiver?
) : ReceiverBase(receiverType, original), NamedContext {

    override fun getOuterContext(): Name? {
        return outerContext
    }

    fun getDeclaration(): a_2 {
        return declaration
    }

    override fun toString(): String{
        return "Cxt { ${getDeclaration()} }"
    }

}
