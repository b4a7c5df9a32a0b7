/*
 * Generic over a module type and a dispatcher type: exposes name-keyed concurrent maps of modules
 * and dispatchers, loads one module by name with a nullable result, and returns the combo modules
 * as a collection.
 */
package com.landaren.combo.framework.base;

import annotations.Nullable2;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public interface IModulesManagerInterface<Module, Dispatch> {

    @NotNull
    ConcurrentHashMap<String, Module> modules();

    @NotNull
    ConcurrentHashMap<String, Dispatch> dispatchers();

    @Nullable2
    Module loadModule(@NotNull String module);

    @NotNull
    Collection<Module> comboModules();
}
