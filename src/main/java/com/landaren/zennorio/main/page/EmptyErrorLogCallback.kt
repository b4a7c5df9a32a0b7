/*
 * Provides one shared error callback that ignores its code, message and throwable.
 */
package com.landaren.zennorio.main.page

internal object EmptyErrorLogCallback :
    (Int, String, Throwable) -> Unit {
    override fun invoke(code: Int, msg: String, error: Throwable) {
    }
}
