package com.landaren.combo.base;

import java.util.HashMap;

/**
 * Names the module and dispatcher classes by module key; ModulesManagerImpl loads them by name.
 */
public interface IComboModuleFactory {

    HashMap<String, String> loadComboModules();

    HashMap<String, String> loadDispatchers();

    HashMap<String, String> loadExternModules();

    HashMap<String, String> loadExternDispatchers();
}
