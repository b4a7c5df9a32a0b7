/*
 * Builds two name-keyed registries when constructed. For each entry in the adapter's module and
 * dispatcher maps, it loads the named class and reads its INSTANCE field. Names that fail to load
 * are skipped, and the filled maps are then exposed live. A companion lazily resolves the class
 * loader and, through it, the factory that adapters read the name maps from.
 */
package com.landaren.combo.framework.base

import com.landaRen.support.utils.LogUtils
import com.landaren.combo.base.IComboModuleFactory
import java.util.concurrent.ConcurrentHashMap

internal class ModulesManagerImpl<Module, Dispatch>(
    factoryAdapter: IModuleFactoryAdapter
) : IModulesManagerInterface<Module, Dispatch> {

    /**
     * Each value is the object instance itself, so every loadModule call for a key returns the
     * same singleton.
     */
    private val mModules: ConcurrentHashMap<String, Module> = ConcurrentHashMap()
    private val mDispatchers: ConcurrentHashMap<String, Dispatch> = ConcurrentHashMap()

    init {
        // load modules.
        for (entity in factoryAdapter.loadComboModules()) {
            // classLoader here is the companion's lazy loader. A null result means the class could
            // not be loaded, so that key is simply left out.
            reflectObjectInstanceByClassName<Module>(classLoader, entity.value)?.let {
                mModules[entity.key] = it
            }
        }
        // load dispatchers.
        for (entry in factoryAdapter.loadDispatchers()) {
            reflectObjectInstanceByClassName<Dispatch>(classLoader, entry.value)?.let {
                mDispatchers[entry.key] = it
            }
        }
    }

    /**
     * 反射获取Kotlin 类实例
     */
    private fun <T> reflectObjectInstanceByClassName(
        loader: ClassLoader,
        className: String
    ): T? {
        val largeClass: Class<*>
        try {
            largeClass = loader.loadClass(className)
        } catch (ignore: Exception) {
            // 不存在的类进来时不要抛出异常
            return null
        }

        LogUtils.v("combo reflect class: $className")
        // Reads the static INSTANCE field that a Kotlin object declaration has; get(null) works
        // because the field is static.
        return largeClass.getField("INSTANCE").get(null) as T
    }

    override fun comboModules(): Collection<Module> {
        // This is the live values view, so entries added through modules() also show up here.
        return mModules.values
    }

    /**
     * The map itself is returned, so callers share it and can change this registry.
     */
    override fun dispatchers(): ConcurrentHashMap<String, Dispatch> {
        return mDispatchers
    }

    override fun loadModule(moduleName: String): Module? {
        return mModules[moduleName]
    }

    override fun modules(): ConcurrentHashMap<String, Module> {
        return mModules
    }

    companion object {

        private val classLoaderDelegate = lazy {
            // Inside this lambda javaClass is the companion's class. A null loader throws, so the
            // first use of classLoader or factory fails.
            javaClass.classLoader ?: throw RuntimeException(
                "cannot found classloader when load support Modules."
            )
        }

        /**
         * Created once, through the no-argument constructor, on first access to factory; lazy is
         * synchronized by default, so concurrent first calls get one instance.
         */
        private val factoryDelegate = lazy {
            // the factory implementation is looked up by class name at runtime
            classLoader.loadClass("com.landaren.combo.ComboModuleFactoryImpl").newInstance() as IComboModuleFactory
        }

        private val classLoader
            get() = classLoaderDelegate.value

        val factory
            get() = factoryDelegate.value
    }
}
