/*
 * Base for types that span a lower and an upper simple bound. Every type property is forwarded to
 * a delegate that the subclass chooses, and the default string form comes from the default
 * descriptor renderer.
 */
package ixvirio

import model.FlexibleTypeMarker
import renderer.DescriptorRenderer
import renderer.RenderingOptions
import scopes.MemberScope

abstract class FlexibleType(
    val lowerBound: SimpleType, val upperBound: SimpleType
) : UnwrappedType(), FlexibleTypeMarker {
    /**
     * Gives the constructor, arguments, attributes, nullability and member scope reported for the
     * whole flexible type.
     */
    abstract val delegate: SimpleType

    override val constructor: TypeConstructor get() = delegate.constructor

    override val arguments: List<TypeProjection>
        get() = delegate.arguments

    override val attributes: TypeAttributes get() = delegate.attributes

    override val isMarkedNullable: Boolean get() = delegate.isMarkedNullable

    override val memberScope: MemberScope get() = delegate.memberScope

    abstract fun renderWith(renderer: DescriptorRenderer, options: RenderingOptions): String
    override fun toString(): String = DescriptorRenderer.DEFAULT_RENDERER.renderType(this)
}
