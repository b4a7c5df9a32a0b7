/*
 * Declares push settings: an alias type and a switch state, both nullable.
 */
package com.landaren.combo.interf;

import annotations.Nullable2;

public interface IPushModuleInternal extends IComboModuleInterfaceRoot, IGameLifecycle {
    void setAliasType(@Nullable2 String type);

    void pushSwitchConfig(@Nullable2 Boolean currentState);
}
