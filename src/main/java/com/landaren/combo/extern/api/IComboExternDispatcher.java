package com.landaren.combo.extern.api;

import annotations.Nullable2;

import org.jetbrains.annotations.NotNull;

/**
 * data may be null in both calls; invokeReturn must still return a non-null String, while invoke
 * returns nothing.
 */
public interface IComboExternDispatcher {

    /**
     * called from other language
     *
     * @param module module name
     * @param data    data
     * @param callBackCode callback code
     */
    void invoke(@NotNull String module, @Nullable2 String data, int callBackCode);

    /**
     * called from other language, returns data directly
     *
     * @param module module name
     * @param data    data
     */
    @NotNull
    String invokeReturn(@NotNull String module, @Nullable2 String data);
}
