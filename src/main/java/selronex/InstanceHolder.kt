/*
 * Holds the process-wide InvocationDispatcher; ConfigBuilder.build assigns it.
 */
package selronex

import hotfix.interpreter.InvocationDispatcher

/**
 * 全局调用桩
 */
internal object InstanceHolder {
    lateinit var instance: InvocationDispatcher
}
