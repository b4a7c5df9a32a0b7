/*
 * Three flag constants with distinct single bits (1, 2, 4), so they can be OR-ed together without
 * overlapping.
 */
package app.env;

import org.jetbrains.annotations.NotNull;

public final class ActionFlags {
    public static final int flag1 = 1;
    public static final int flag2 = 2;
    public static final int flag4 = 4;
    @NotNull
    public static final ActionFlags INSTANCE = new ActionFlags();
}
