package com.landaren.combo.framework.base;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Both maps are annotated non-null, so return an empty map rather than null.
 */
public interface IModuleFactoryAdapter {
    /**
     * combo modules add interface
     */
    @NotNull
    Map<String, String> loadComboModules();

    /**
     * let SingleModule be called by other Language
     */
    @NotNull
    Map<String, String> loadDispatchers();
}
