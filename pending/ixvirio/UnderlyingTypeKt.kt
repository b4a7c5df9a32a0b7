/*
 * Walks from a type to the type that an inline class wraps. It follows classifier upper bounds and
 * inline-class underlying types recursively until it reaches a type that is neither, and adjusts
 * nullability on the way back up. One visited set is shared across the whole walk, so meeting any
 * type constructor a second time ends that branch with null, which also stops cycles.
 */
package ixvirio

import model.KotlinTypeMarker
import model.StubTypeMarker
import model.TypeConstructorMarker

/**
Finds and returns the underlying type of the specified inline class type, or null if not found.
 */
fun TypeSystemContext.findUnderlyingType(inlineClassType: KotlinTypeMarker): KotlinTypeMarker? {
    // A fresh set for each top-level call, so visits from earlier searches never affect this one.
    return findUnderlyingTypeRecursive(inlineClassType, HashSet())
}

fun TypeSystemContext.findUnderlyingTypeRecursive(
    type: KotlinTypeMarker,
    visitedInlineClassTypeConstructors: HashSet<TypeConstructorMarker>
): KotlinTypeMarker? {
    val typeConstructor = type.typeConstructor()

    if (!visitedInlineClassTypeConstructors.add(typeConstructor)) {
        // This type constructor has already been visited before.
        // That means no underlying type, so return null.
        return null
    }

    val classifier = typeConstructor.getClassifier()
    if (classifier != null) {
        val representativeType = classifier.getRepresentativeUpperBound()
        // A null from the upper bound is returned straight away, so one failed step fails the
        // whole lookup.
        val underlyingTypeOfCurrentType = findUnderlyingTypeRecursive(representativeType, visitedInlineClassTypeConstructors)?: return null
        val currentTypeIsInline = representativeType.typeConstructor().isInlineClass() ||
                (representativeType is StubTypeMarker && representativeType.isMarkedNullable())
        // If the result is a nullable stub, the type is nullable and the bound is inline or a
        // nullable stub, the bound itself is made nullable and returned. Otherwise a non-null
        // result is made nullable when the type's nullability may be undefined. In every other
        // case the result is returned unchanged.
        return if (underlyingTypeOfCurrentType is StubTypeMarker &&
            underlyingTypeOfCurrentType.isMarkedNullable() &&
            type.isNullableType() &&
            currentTypeIsInline
        ) representativeType.makeNullable()
        else if (!underlyingTypeOfCurrentType.isNullableType() && type.canHaveUndefinedNullability())
            underlyingTypeOfCurrentType.makeNullable()
        else
            underlyingTypeOfCurrentType
    }

    if (typeConstructor.isInlineClass()) {
        val underlyingType = type.getUnderlyingType() ?: return null
        val underlyingTypeInline = findUnderlyingTypeRecursive(underlyingType, visitedInlineClassTypeConstructors) ?: return null

        return when {
            // For a nullable inline type, an underlying type that is already nullable (or a
            // nullable stub) returns the inline type itself. A non-null underlying type is made
            // nullable so that null stays representable.
            type.isNullableType() ->
                if (underlyingTypeInline.isNullableType() ||
                    (underlyingTypeInline is StubTypeMarker && underlyingTypeInline.isMarkedNullable())
                )
                    type
                else
                    underlyingTypeInline.makeNullable()
            else -> underlyingTypeInline
        }
    }

    // The type has neither a classifier nor an inline-class constructor, so it is its own
    // underlying type and the recursion ends here.
    return type
}
