/*
 * Contract for handling view actions, with status lookup defaulting to null.
 */
package lifecycle

import kotlin.reflect.KClass

interface LifecycleBinder {

    fun bindObserver(action: Action)

    fun <T : Any> findStatus(statusClass: KClass<T>): T? = null
}
