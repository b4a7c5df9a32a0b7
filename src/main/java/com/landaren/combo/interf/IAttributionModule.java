package com.landaren.combo.interf;

import annotations.Nullable2;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Extends IGameLifecycle, so every implementation must also provide the five game lifecycle
 * callbacks.
 */
public interface IAttributionModule extends IComboModuleInterfaceRoot, IGameLifecycle {

    /**
     * 上报其他归因渠道
     *
     * @param eventType 事件类型
     * @param map       map
     */
    void reportAttribution(@NotNull String eventType,
                           @NotNull Map<String, String> map);

    /**
     * meta CPS ID特殊处理
     */
    void setCpsInfo(@Nullable2 String cpsId, @Nullable2 String cpsToken);
}
