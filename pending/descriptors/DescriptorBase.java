/*
 * Marker interface that adds no members of its own beyond Declaration.
 */
package descriptors;

import core.Declaration;

public interface DescriptorBase extends Declaration {
}
