/*
 * Exposes module and dispatcher lookups through a singleton that forwards each call to one
 * ModulesManagerImpl instance. It also acts as that instance's factory adapter, because it passes
 * itself to the constructor. Queries for the module list, the dispatcher map, the module map and
 * single modules go through the instance. The two load methods read the factory property on
 * ModulesManagerImpl's class instead, and return the results unchanged.
 */
package com.landaren.combo.framework

import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.framework.base.IModuleFactoryAdapter
import com.landaren.combo.framework.base.IModulesManagerInterface
import com.landaren.combo.framework.base.ModulesManagerImpl
import com.landaren.combo.interf.IComboModuleInterfaceRoot
import java.util.concurrent.ConcurrentHashMap

/**
 * @Description : 插件管理类
 */
object ModulesManager : IModulesManagerInterface<IComboModuleInterfaceRoot, IComboDispatcher>, IModuleFactoryAdapter {

    /**
     * ModulesManager 实现 ModulesManagerInterface(ModuleInterfaceRoot)
     */
    private val mInstance = ModulesManagerImpl<IComboModuleInterfaceRoot, IComboDispatcher>(ModulesManager)

    /**
     * 获取全部插件模块列表
     *
     * @return all modules
     */
    override fun comboModules(): Collection<IComboModuleInterfaceRoot> {
        return mInstance.comboModules()
    }

    /**
     * 获取全部Dispatchers列表
     *
     * @return all dispatchers
     */
    override fun dispatchers(): ConcurrentHashMap<String, IComboDispatcher> {
        return mInstance.dispatchers()
    }

    /**
     * 获取ComboModuleMap
     *
     * @return ComboModuleMap
     */
    override fun loadComboModules(): Map<String, String> {
        // Both load methods return string-to-string maps straight from the shared factory rather
        // than from this object's own instance.
        return ModulesManagerImpl.factory.loadComboModules()
    }

    /**
     * 获取DispatcherMap
     *
     * @return DispatcherMap
     */
    override fun loadDispatchers(): Map<String, String> {
        return ModulesManagerImpl.factory.loadDispatchers()
    }

    /**
     * 获取全部插件列表
     *
     * @return all modules
     */
    override fun modules(): ConcurrentHashMap<String, IComboModuleInterfaceRoot> {
        return mInstance.modules()
    }

    /**
     * 获取指定插件
     *
     * @param moduleName
     * @return specific module
     */
    override fun loadModule(moduleName: String): IComboModuleInterfaceRoot? {
        // Returns null when the impl yields no module for the given name.
        return mInstance.loadModule(moduleName)
    }

}
