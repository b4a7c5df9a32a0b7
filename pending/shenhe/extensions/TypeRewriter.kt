package shenhe.extensions

import names.ClassIdentifier
import ixvirio.SimpleType

/**
 * Transforms computed types.
 */
interface TypeRewriter {
    /**
     * Returns the rewritten form of [computedType] for the class identified by [classId].
     */
    fun rewriteType(classId: ClassIdentifier, computedType: SimpleType): SimpleType

    /**
     * Identity rewriter, returns the argument unchanged
     */
    object IdentityRewriter : TypeRewriter {
        /**
         * Returns the very instance it was given, without copying, and ignores classId.
         */
        override fun rewriteType(classId: ClassIdentifier, computedType: SimpleType): SimpleType =
            computedType
    }
}
