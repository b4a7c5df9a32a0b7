/*
 * Defines negative int result codes for three login failures, numbered -11 to -13, kept as static
 * constants beside a single INSTANCE.
 */
package com.dalvivex.sdk.platform.constants;

import org.jetbrains.annotations.NotNull;

public final class OSResult {
    @NotNull
    public static final OSResult INSTANCE = new OSResult();

    public static final int LOGIN_SELECT_UI_FAILED = -11;
    public static final int LOGIN_DEVICE_GRANT_FAILED = -12;
    public static final int LOGIN_DEVICE_REMIND_FAILED = -13;

    private OSResult() {
    }
}
