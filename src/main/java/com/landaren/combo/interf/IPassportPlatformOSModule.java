/*
 * Declares passport cookie setters for region and age-gate country, and a cloud token refresh
 * whose Kotlin Function1 callback receives a String and returns Unit.
 */
package com.landaren.combo.interf;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface IPassportPlatformOSModule extends IComboModuleInterfaceRoot, IGameLifecycle {
    /**
     * 设置区域码下发cookie
     */
    void setBoxAndRegionCookie(@NotNull String cookie);

    /**
     * 设置验证年龄的国家码
     */
    void setAgeGateCountryCookie(@NotNull String country);

    /**
     * 刷新云端环境token
     *
     * @param result 结果回调
     */
    void refreshCookieTokenCloud(@NotNull Function1<? super String, Unit> result);
}
