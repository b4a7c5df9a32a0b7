/*
 * Mutable, nullable box for subclasses; both setters assign the public field unchecked, and the
 * getter returns it unchanged.
 */
package common.base;

import annotations.Nullable2;

public abstract class ValueHolder<C> {
    @Nullable2
    public C value;

    @Nullable2
    public final C getValue() {
        return value;
    }

    public final void setValue(@Nullable2 C value) {
        this.value = value;
    }

    public final void setValueRaw(C storeValue) {
        value = storeValue;
    }
}
