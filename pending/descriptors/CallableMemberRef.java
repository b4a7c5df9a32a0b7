/*
 * Marker interface joining the callable member descriptor type with DescriptorContext.
 */
package descriptors;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;

public interface CallableMemberRef extends CallableMemberDescriptor, DescriptorContext {
}
