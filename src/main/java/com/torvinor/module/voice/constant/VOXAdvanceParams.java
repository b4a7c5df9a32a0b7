/*
 * String key and value for the Bluetooth media advanced parameter; the class only holds constants,
 * and INSTANCE is its sole object.
 */
package com.torvinor.module.voice.constant;

import org.jetbrains.annotations.NotNull;

public final class VOXAdvanceParams {
    private VOXAdvanceParams() {
    }

    @NotNull
    public static final String BLUETOOTH_USE_MEDIA = "BluetoothUseMedia";

    @NotNull
    public static final String BLUETOOTH_USE_MEDIA_PHONE_MIC = "1";

    @NotNull
    public static final VOXAdvanceParams INSTANCE = new VOXAdvanceParams();
}
