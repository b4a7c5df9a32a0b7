/*
 * Builds status messages with parts separated by " | ". A throwable's message is added only when
 * it is non-empty.
 */
package com.landaRen.support.utils

object MessageUtils {

    /**
     * "fail" and "timeout" give "fail | timeout".
     */
    fun makeMessage(result: String, explain: String) = "$result | $explain"

    /**
     * return "$result | $explain | ${throwable.message}"，message 为空时省略
     */
    fun makeMessage(result: String, explain: String, throwable: Throwable) = makeMessage(
        result,
        throwable.message.takeUnless { it.isNullOrEmpty() }?.run { "$explain | $this" } ?: explain
    )
}
