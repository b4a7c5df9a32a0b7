/*
 * Reports the hotfix patch version string, or null when there is none.
 */
package com.landaren.combo.interf;

import annotations.Nullable2;

public interface IHotfixModuleInternal extends IComboModuleInterfaceRoot {


    /**
     * 获取热更版本号
     *
     * @return 热更版本号
     */
    @Nullable2
    String getPatchVersion();
}
