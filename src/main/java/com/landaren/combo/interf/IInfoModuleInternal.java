/*
 * Adds to IInfoModule a language update taking a nullable string and a boolean read of the webview
 * animation switch.
 */
package com.landaren.combo.interf;

import annotations.Nullable2;

public interface IInfoModuleInternal extends IInfoModule {
    /**
     * 更新语言
     */
    void updateLanguage(@Nullable2 String language);

    /**
     * WebView Animation 开关
     */
    boolean getWebviewAnimationEnable();
}
