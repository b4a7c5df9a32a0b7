/*
 * Single-method log sink taking a level, a tag and a message, all as non-null strings.
 */
package com.landaren.platform.sdk.branomex;

import org.jetbrains.annotations.NotNull;

public interface Logger {
    public abstract void log(@NotNull String level, @NotNull String tag, @NotNull String message);
}
