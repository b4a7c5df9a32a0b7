/*
 * Interface for elements that expose a non-null name string.
 */
package descriptors;

import core.Element;

import org.jetbrains.annotations.NotNull;

public interface NamedDescriptor extends Element {
    @NotNull
    String name();
}
