/*
 * Singleton that serves as both the factory adapter and the manager for extern modules and
 * dispatchers. It hands itself to a ModulesManagerImpl, which calls back into loadComboModules and
 * loadDispatchers for class names from the shared factory. Every lookup is then forwarded to that
 * instance. It also owns one lazily created context, which all buildContext wrappers share.
 */
package com.landaren.combo.framework.extern

import com.landaren.combo.extern.api.IComboExternDispatcher
import com.landaren.combo.extern.api.IComboExternInterface
import com.landaren.combo.extern.impl.ComboExternContextWrapper
import com.landaren.combo.framework.base.IModuleFactoryAdapter
import com.landaren.combo.framework.base.IModulesManagerInterface
import com.landaren.combo.framework.base.ModulesManagerImpl
import java.util.concurrent.ConcurrentHashMap

/**
 * [IComboExternInterface] 与 [IComboExternDispatcher] 管理器。
 */
object ExternModulesManager : IModulesManagerInterface<IComboExternInterface, IComboExternDispatcher>,
    IModuleFactoryAdapter {

    /**
     * Built during object initialization, and its constructor calls this object's load methods.
     * Those use only ModulesManagerImpl.factory, not later fields of this object, so they work
     * before the rest is initialized.
     */
    private val mInstance =
        ModulesManagerImpl<IComboExternInterface, IComboExternDispatcher>(this)

    override fun loadComboModules(): Map<String, String> {
        return ModulesManagerImpl.factory.loadExternModules()
    }

    override fun loadDispatchers(): Map<String, String> {
        return ModulesManagerImpl.factory.loadExternDispatchers()
    }

    override fun comboModules(): Collection<IComboExternInterface> {
        return mInstance.comboModules()
    }

    override fun dispatchers(): ConcurrentHashMap<String, IComboExternDispatcher> {
        return mInstance.dispatchers()
    }

    override fun modules(): ConcurrentHashMap<String, IComboExternInterface> {
        return mInstance.modules()
    }

    override fun loadModule(moduleName: String): IComboExternInterface? {
        return mInstance.loadModule(moduleName)
    }

    /**
     * Created on first use of comboExternContext. Changes to its packageConfig and channelId are
     * seen by every wrapper.
     */
    private val externContextImplDelegate = lazy {
        ComboExternContextImpl()
    }

    val comboExternContext
        get() = externContextImplDelegate.value

    /**
     * Each call makes a new wrapper for moduleName around the same shared context.
     */
    fun buildContext(moduleName: String): ComboExternContextWrapper {
        return ComboExternContextWrapper(
            comboExternContext,
            moduleName
        )
    }
}
