/*
 * Holds fixed string keys and one integer limit for the passport OS module. Every value is a
 * compile-time constant, so javac copies it into each caller, and changing one means recompiling
 * those callers.
 */
package com.torvinor.module.passport.platform.os.constant;

import org.jetbrains.annotations.NotNull;

public final class PassportOSConstant {

    @NotNull
    public static final String DEFAULT_DEVICE_ID = "825454657684sdfgdfgtdgbfddgdgd546546545616";
    @NotNull
    public static final String LOGIN_TYPE_PORTE = "porte";
    @NotNull
    public static final String LOGIN_TYPE_KEY = "loginType";
    @NotNull
    public static final String SP_NAME = "passport_os_sp";
    @NotNull
    public static final String SP_KEY_ACCOUNT_LIST_TRANSFER = "account_list_transfer_key";

    public static final int MAX_HISTORY_COUNT = 50;

    @NotNull
    public static final PassportOSConstant INSTANCE = new PassportOSConstant();

    private PassportOSConstant() {
    }
}
