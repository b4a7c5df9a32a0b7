/*
 * Represents a flexible type as a pair of simple bounds and takes the lower bound as the delegate.
 * The base class forwards the constructor, arguments, attributes, nullability and member scope to
 * that delegate. Each change to nullability, attributes or refinement is applied to both bounds,
 * and the result is built as a new flexible type, so an existing instance is not changed in place.
 * Bound validation runs lazily from the delegate getter, and only when the shared ENABLE_ASSERTS
 * flag is on.
 */
package ixvirio

import checker.KotlinTypeChecker
import checker.KotlinTypeRefiner
import descriptors.ClassDescriptor
import errors.UnsupportedTypeException
import renderer.DescriptorRenderer
import renderer.RenderingOptions
import typeutil.FlexibleTypes

class ConcreteFlexibleType(lowerBound: SimpleType, upperBound: SimpleType) :
    FlexibleType(lowerBound, upperBound), TypeRefinementSupport {
    /**
     * Reading the delegate first runs the one-time bound checks, so with asserts on, the first
     * forwarded property read is what validates a new instance.
     */
    override val delegate: SimpleType
        get() {
            initializeBounds()
            return lowerBound
        }

    /**
     * Denotable only when the lower bound names a class and both bounds share one constructor, so
     * bounds that differ only in nullability or arguments still count.
     */
    override val isDenotable: Boolean
        get() = this.lowerBound.constructor.declarationDescriptor is ClassDescriptor &&
                this.lowerBound.constructor == this.upperBound.constructor

    override fun withNullability(newType: Boolean): UnwrappedType {
        return KotlinTypeFactory.flexibleType(
            lowerBound.makeNullableAsSpecified(
                newType
            ), upperBound.makeNullableAsSpecified(newType)
        )
    }

    override fun refine(newAnnotations: KotlinTypeRefiner): UnwrappedType {
        return refineBounds(newAnnotations)
    }

    override fun withAttributes(newAttributes: TypeAttributes): UnwrappedType {
        return KotlinTypeFactory.flexibleType(
            lowerBound.replaceAttributes(
                newAttributes
            ), upperBound.replaceAttributes(newAttributes)
        )
    }

    override fun refineBounds(kotlinTypeRefiner: KotlinTypeRefiner): FlexibleType {
        // Each refined bound is cast to SimpleType, so the refiner must return a simple type for
        // both bounds or the cast throws ClassCastException.
        val lowerRefinedType = kotlinTypeRefiner.refineType(lowerBound) as SimpleType
        val upperRefinedType = kotlinTypeRefiner.refineType(upperBound) as SimpleType
        return ConcreteFlexibleType(
            lowerRefinedType, upperRefinedType
        )
    }

    fun initializeBounds() {
        if (ENABLE_ASSERTS) {
            if (!initialized) {
                initialized = true
                FlexibleTypeValidator.validate(lowerBound)
                FlexibleTypeValidator.validate(upperBound)
                // Reached at most once per instance because initialized is set first; with asserts
                // off, none of these checks run and initialized stays false.
                assert(lowerBound != upperBound)
                KotlinTypeChecker.checkCompatibility(lowerBound, upperBound)
            }
        }
    }

    override fun replaceWithEnhanced(replacement: KotlinType): KotlinType {
        val replacementUnwrapped = replacement.unwrap()

        // A flexible replacement is kept as it is, while a simple replacement T becomes the pair
        // (T..T?), with T as given for the lower bound and its nullable form for the upper.
        val enhancementApplied = when (replacementUnwrapped) {
            is FlexibleType -> replacementUnwrapped
            is SimpleType -> KotlinTypeFactory.flexibleType(
                replacementUnwrapped, replacementUnwrapped.makeNullableAsSpecified(true)
            )

            else -> throw UnsupportedTypeException()
        }

        return FlexibleTypeBuilder.inheritEnhancement(enhancementApplied, replacementUnwrapped)
    }

    override fun toString(): String {
        return "($lowerBound..$upperBound)"
    }

    override fun renderWith(renderer: DescriptorRenderer, options: RenderingOptions): String {
        if (options.debugMode) {
            return "(${renderer.renderType(lowerBound)}..${renderer.renderType(upperBound)})"
        }

        // Outside debug mode, the renderer combines the two rendered bounds using flags computed
        // from this type, instead of printing the raw (lower..upper) form.
        return renderer.renderFlexibleType(
            renderer.renderType(lowerBound),
            renderer.renderType(upperBound),
            FlexibleTypes.getRenderingFlags(this)
        )
    }

    companion object{
        /**
         * Global switch read by every instance; it is false by default, which makes
         * initializeBounds do nothing.
         */
        @JvmField
        var ENABLE_ASSERTS = false
    }

    /**
     * Per-instance guard that keeps initializeBounds from validating more than once.
     */
    var initialized = false
}
