/*
 * Exposes an IDns resolver; the returned value may be null.
 */
package com.landaren.combo.interf;

import annotations.Nullable2;

public interface IDnsModuleInternal extends IComboModuleInterfaceRoot {
    @Nullable2
    IDns getInstance();
}
