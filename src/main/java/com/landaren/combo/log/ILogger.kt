package com.landaren.combo.log

/**
 * A tagged log.
 */
interface ILogger {
    fun d(message: String)
    fun i(message: String)
    fun w(message: String)
    fun e(message: String)
    fun v(message: String)
}
