/*
 * String keys, a marker and a byte mask kept as compile-time constants, which Java inlines into
 * each class that reads them.
 */
package app.exception.keys;

import org.jetbrains.annotations.NotNull;

public final class ExceptionKeys {
    @NotNull
    public static final String EXCEPTION_TABLE_KEY = "EXCEPTION_TABLE";
    @NotNull
    public static final String EMPTY_EXCEPTION_KEY = "EMPTY_EXCEPTION";
    @NotNull
    public static final String EXCEPTION_FINALLY_KEY = "EXCEPTION_FINALLY";
    @NotNull
    public static final String HYF_MARKER = "@HYF@";
    public static final byte XOR_MASK = 0x6B;

}
