/*
 * Keeps items in insertion order so they can be replayed one by one or dropped together.
 */
package com.torvinor.framework.module.log

class LogHelper<T> {
    private val logList: MutableList<T> = mutableListOf()

    fun offer(log: T) {
        logList.add(log)
    }

    fun loop(action: (T) -> Unit) {
        for (log in logList) {
            action(log)
        }
    }

    fun clear() {
        logList.clear()
    }
}
