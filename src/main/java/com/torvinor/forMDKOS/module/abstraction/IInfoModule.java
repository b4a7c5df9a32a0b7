/*
 * Declares game entry, bind state and device id; getBindState never returns null, while both
 * inputs may be null.
 */
package com.torvinor.forMDKOS.module.abstraction;

import annotations.Nullable2;

import com.torvinor.module.platform.data.GameData;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface IInfoModule {
    void enterGame(@Nullable2 GameData gameData);

    @NotNull
    String getBindState();

    void setDeviceId(@Nullable2 Map<String, ? extends Object> map);
}
