/*
 * Declares protobuf-lite extensions that attach annotation lists and constant values to Kotlin
 * metadata messages, and registers them for parsing. All twelve static fields are built once when
 * the class loads: the two singular extensions inline with their declarations, and the ten
 * repeated annotation lists in the static block. A parse call fills these extensions as typed
 * values only if registerAllExtensions has added them to the ExtensionRegistryLite it is given.
 * Each extension is keyed by its containing message type plus its field number, so numbers must
 * not repeat within one containing type.
 */
package metadata;

import java.util.List;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;
import kotlin.reflect.jvm.internal.impl.protobuf.ExtensionRegistryLite;
import kotlin.reflect.jvm.internal.impl.protobuf.GeneratedMessageLite;
import kotlin.reflect.jvm.internal.impl.protobuf.WireFormat;

/**
 * Protobuf extensions carrying annotations and values on Kotlin metadata messages.
 */
public final class MetadataAnnotations {

    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Class, List<ProtoBuf.Annotation>> classAnnotation;

    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.b_2, List<ProtoBuf.Annotation>> constructorAnnotation;

    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.e, List<ProtoBuf.Annotation>> enumEntryAnnotation;

    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.h_2, List<ProtoBuf.Annotation>> functionAnnotation;

    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.h_2, List<ProtoBuf.Annotation>> propertyAnnotation;

    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.h_2, List<ProtoBuf.Annotation>> propertyGetterAnnotation;

    /**
     * Singular INT32 extension at field 151 on ProtoBuf.f_2. When the field is absent it reads as
     * the default 0, and the two nulls mean there is no message prototype and no enum map, since
     * neither applies to an integer.
     */
    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.f_2, Integer> compileTimeValue
            = GeneratedMessageLite.newSingularGeneratedExtension(ProtoBuf.f_2.G(),
            0, null, null,
            151,
            WireFormat.FieldType.INT32,
            Integer.class);

    /**
     * Singular message extension at field 151 on ProtoBuf.h_2. Value's default instance is both
     * the value returned when the field is absent and the prototype used to parse it. It shares
     * h_2 with functionAnnotation (150), propertyAnnotation (152) and propertyGetterAnnotation
     * (153), so each of the four needs its own number.
     */
    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.h_2, ProtoBuf.Annotation.Argument.Value> argumentValue
            = GeneratedMessageLite.newSingularGeneratedExtension(ProtoBuf.h_2.U(),
            ProtoBuf.Annotation.Argument.Value.H(), ProtoBuf.Annotation.Argument.Value.H(), null,
            151, WireFormat.FieldType.MESSAGE,
            ProtoBuf.Annotation.Argument.Value.class);

    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.d_2, List<ProtoBuf.Annotation>> packageAnnotation;

    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.l_2, List<ProtoBuf.Annotation>> valueParameterAnnotation;

    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.TypeParameter, List<ProtoBuf.Annotation>> typeParameterAnnotation;

    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Type, List<ProtoBuf.Annotation>> typeAnnotation;

    static {
        // Each repeated extension here takes the default instance of the message it extends, the
        // Annotation prototype, no enum map, a field number, the MESSAGE wire type and
        // packed=false, since message fields cannot be packed. Reading an unset repeated extension
        // gives an empty list.
        classAnnotation = GeneratedMessageLite.newRepeatedGeneratedExtension(ProtoBuf.Class.u0(),
                ProtoBuf.Annotation.v(),
                null,
                150,
                WireFormat.FieldType.MESSAGE,
                false,
                ProtoBuf.Annotation.class);
        constructorAnnotation = GeneratedMessageLite.newRepeatedGeneratedExtension(ProtoBuf.b_2.D(),
                ProtoBuf.Annotation.v(),
                null,
                150,
                WireFormat.FieldType.MESSAGE,
                false,
                ProtoBuf.Annotation.class);
        enumEntryAnnotation = GeneratedMessageLite.newRepeatedGeneratedExtension(ProtoBuf.e.W(),
                ProtoBuf.Annotation.v(),
                null,
                150,
                WireFormat.FieldType.MESSAGE,
                false,
                ProtoBuf.Annotation.class);
        functionAnnotation = GeneratedMessageLite.newRepeatedGeneratedExtension(ProtoBuf.h_2.U(),
                ProtoBuf.Annotation.v(),
                null,
                150,
                WireFormat.FieldType.MESSAGE,
                false,
                ProtoBuf.Annotation.class);
        // Field 152 rather than 150, because this extends ProtoBuf.h_2, where functionAnnotation
        // already uses 150.
        propertyAnnotation = GeneratedMessageLite.newRepeatedGeneratedExtension(ProtoBuf.h_2.U(),
                ProtoBuf.Annotation.v(),
                null,
                152,
                WireFormat.FieldType.MESSAGE,
                false,
                ProtoBuf.Annotation.class);
        // Field 153 keeps this list apart from functionAnnotation (150) and propertyAnnotation
        // (152) on the same ProtoBuf.h_2 type.
        propertyGetterAnnotation = GeneratedMessageLite.newRepeatedGeneratedExtension(ProtoBuf.h_2.U(),
                ProtoBuf.Annotation.v(),
                null,
                153,
                WireFormat.FieldType.MESSAGE,
                false,
                ProtoBuf.Annotation.class);
        packageAnnotation = GeneratedMessageLite.newRepeatedGeneratedExtension(ProtoBuf.d_2.z(),
                ProtoBuf.Annotation.v(),
                null,
                150,
                WireFormat.FieldType.MESSAGE,
                false,
                ProtoBuf.Annotation.class);
        valueParameterAnnotation = GeneratedMessageLite.newRepeatedGeneratedExtension(ProtoBuf.l_2.E(),
                ProtoBuf.Annotation.v(),
                null,
                150,
                WireFormat.FieldType.MESSAGE,
                false,
                ProtoBuf.Annotation.class);
        typeParameterAnnotation = GeneratedMessageLite.newRepeatedGeneratedExtension(ProtoBuf.TypeParameter.G(),
                ProtoBuf.Annotation.v(),
                null,
                150,
                WireFormat.FieldType.MESSAGE,
                false,
                ProtoBuf.Annotation.class);
        typeAnnotation = GeneratedMessageLite.newRepeatedGeneratedExtension(ProtoBuf.Type.T(),
                ProtoBuf.Annotation.v(),
                null,
                150,
                WireFormat.FieldType.MESSAGE,
                false,
                ProtoBuf.Annotation.class);
    }

    /**
     * Adds all twelve extensions declared above, in no required order. Pass the same registry to
     * the parse call so these fields come back typed. Calling this twice on one registry replaces
     * each entry with itself.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
        registry.add(compileTimeValue);
        registry.add(classAnnotation);
        registry.add(constructorAnnotation);
        registry.add(enumEntryAnnotation);
        registry.add(functionAnnotation);
        registry.add(propertyAnnotation);
        registry.add(propertyGetterAnnotation);
        registry.add(argumentValue);
        registry.add(packageAnnotation);
        registry.add(valueParameterAnnotation);
        registry.add(typeAnnotation);
        registry.add(typeParameterAnnotation);
    }
}
