/*
 * Holds color values as long constants; the private constructor makes INSTANCE the only object of
 * this class.
 */
package com.torvinor.module.notice.constants;

import org.jetbrains.annotations.NotNull;

public final class Color {
    public static final long WHITE = 0xFFFFFFFFL;
    public static final long WHITE_89888B = 0xFF89888BL;
    public static final long WHITE_60_PERCENTAGE = 0x99FFFFFFL;

    private Color() {
    }

    @NotNull
    public static final Color INSTANCE = new Color();
}
