/*
 * Maps names to configuration classes and builds an instance by name through Gradle's
 * ObjectFactory. At construction it registers each class listed in the META-INF/services file
 * named after the target type, then the extra classes passed in. Every class needs a @ConfigName
 * annotation, whose name becomes its key.
 */
package gradle.deploy

import org.gradle.api.model.ObjectFactory

class ConfigHelper<T : Any> private constructor(
    private val objectFactory: ObjectFactory,
    target: Class<T>,
    otherConfigs: List<Class<out T>>
) {
    companion object {
        fun <T : Any> create(
            objectFactory: ObjectFactory,
            target: Class<T>,
            args: List<Class<out T>>
        ): ConfigHelper<T> {
            return ConfigHelper(objectFactory, target, args)
        }
    }

    /**
     * This map is declared above init because Kotlin runs initializers in source order; if it were
     * moved below init, registration would write into a map that is not yet set.
     */
    private val configTypes = hashMapOf<String, Class<out T>>()

    init {
        ConfigHelper::class.java.classLoader.getResourceAsStream("META-INF/services/" + target.name)
            ?.reader()
            ?.readLines()
            ?.forEach {
                registerConfig(ConfigHelper::class.java.classLoader.loadClass(it) as Class<out T>)
            }
        // These classes are registered after the service-file entries, so an extra class whose
        // name is already used replaces that entry in the map.
        otherConfigs.forEach {
            registerConfig(it)
        }
    }

    /**
     * A name that was never registered throws RuntimeException; a known name gets a new instance
     * on each call.
     */
    fun createConfig(name: String): T {
        val type =
            configTypes[name] ?: throw RuntimeException("cannot get configuration named:$name.")
        return objectFactory.newInstance(type)
    }

    private fun registerConfig(configType: Class<out T>) {
        val name = configType.getAnnotation(ConfigName::class.java)?.name
            ?: throw RuntimeException("Configuration must annotate by @${ConfigName::class.java}.")
        configTypes[name] = configType
    }
}
