/*
 * Combines root and game lifecycle calls with deferred deeplink storage: set a nullable link, read
 * a non-null one, or clear it.
 */
package com.landaren.combo.interf;

import annotations.Nullable2;

import org.jetbrains.annotations.NotNull;

public interface IRennoTroModuleInternal extends IComboModuleInterfaceRoot, IGameLifecycle {
    public void setDeferredDeeplink(@Nullable2 String deeplink);

    public @NotNull String getDeferredDeeplink();

    public void clearDeferredDeeplink();

}
