package service

import kotlin.reflect.KClass

/**
 * Marks the fallback implementation of a service: ServiceLocator hands it out when no routed
 * implementation is registered. Each marked class is listed under the service's name in
 * META-INF/services.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ServiceProvider(val value: KClass<*>)
