/*
 * Adds covering and removing a watermark on a given Android Window.
 */
package com.landaren.combo.interf;

import android.view.Window;

import org.jetbrains.annotations.NotNull;

public interface IWaterMarkModuleInternal extends IWaterMarkModule {

    void coverWaterMark(@NotNull Window window);

    void removeWaterMark(@NotNull Window window);
}
