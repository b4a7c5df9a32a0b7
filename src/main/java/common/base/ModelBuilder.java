/*
 * Generic base class, with a nested interface whose build returns a non-null ModelBuilder subtype.
 */
package common.base;

import org.jetbrains.annotations.NotNull;

public abstract class ModelBuilder<M> {
    /**
     * 实体类Builder接口
     */
    public interface Builder<C extends ModelBuilder<?>> {
        @NotNull
        C build();
    }
}
