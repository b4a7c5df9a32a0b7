/*
 * Maps a Kotlin type marker to a JVM type built by the given TypeFactory. Primitives are boxed
 * when nullable, primitive arrays become array descriptors, and classes with a Java counterpart
 * become object types. Anything else yields null.
 */
package type.mapping

import classmap.JavaToKotlinClassMap
import jvmnames.JvmClassName
import kotlin.reflect.jvm.internal.impl.resolve.jvm.JvmPrimitiveType
import nullability.NullabilityChecks
import typemarkers.KotlinTypeMarker
import ixvirio.TypeSystemContext

fun <T : Any> TypeFactory<T>.boxIfNeeded(possiblyPrimitiveType: T, needsBoxing: Boolean)=
    if (needsBoxing) boxType(possiblyPrimitiveType) else possiblyPrimitiveType

fun <T : Any> TypeSystemContext.mapType(
    type: KotlinTypeMarker,
    typeFactory: TypeFactory<T>,
    mode: TypeMode,
): T? {
    val typeConstructor = type.typeConstructor()
    if(!typeConstructor.isClassTypeConstructor())
        return null

    // Primitive types are boxed when the type is nullable
    typeConstructor.getPrimitiveType()?.let { primitiveType ->
        return typeFactory.boxIfNeeded(
            typeFactory.createPrimitiveType(primitiveType),
            type.isMarkedNullable() || NullabilityChecks.isNullable(this, type)
        )
    }

    // A primitive array becomes "[" followed by its element's JVM descriptor, so an Int array
    // gives "[I".
    typeConstructor.getPrimitiveArrayElementType()?.let { primitiveType ->
        return typeFactory.createFromString("[" + JvmPrimitiveType.get(primitiveType).desc)
    }

    if(typeConstructor.hasClassFqName()) {
        val classFqName = typeConstructor.getClassFqNameUnsafe()
        val jvmType = classFqName?.let { JavaToKotlinClassMap.mapKotlinToJava(it) }
        if(jvmType != null) {
            // Outside definitely-not-null mode, a Java class that is the javaClass of any
            // mutability mapping is left unmapped, and the call returns null.
            if(!mode.isDefinitelyNotNullMode && JavaToKotlinClassMap.mutabilityMappings.any {it.javaClass == jvmType }) {
                return null
            }
            // The object type gets the slash-separated JVM internal name of the mapped Java class.
            return typeFactory.createObjectType(JvmClassName.byClassId(jvmType).internalName)
        }
    }

    return null
}
