/*
 * Single-method callback that receives an AerialEvent paired with a message string.
 */
package com.landaren.aerial.core.api;

import com.landaren.aerial.core.bean.AerialEvent;

import org.jetbrains.annotations.NotNull;

public interface IAerialEventListener {
    void onReceiveEvent(@NotNull AerialEvent aerialEvent, @NotNull String message);
}
