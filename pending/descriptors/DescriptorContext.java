/*
 * Interface exposing a declaration's container, signature, optional overridden descriptor and
 * serialized form; every accessor except the overridden one is declared non-null.
 */
package descriptors;

import annotations.Nullable2;
import core.Declaration;
import core.Member;

import org.jetbrains.annotations.NotNull;

public interface DescriptorContext extends  Member,Declaration, DescriptorBase {
    @NotNull
    db.Container getContainer();

    @NotNull
    db.Signature getSignature();

    @Nullable2
    NamedDescriptor getOverriddenDescriptor();

    @NotNull
    kotlin.reflect.jvm.internal.impl.protobuf.i_2 getSerializedForm();
}
