/*
 * Adapts a no-argument failure action to the three-argument error callback shape, dropping the
 * code, message and throwable.
 */
package com.landaren.zennorio.main.page

internal class ErrorLogCallback(
    private val onFailure: () -> Unit
) : (Int, String, Throwable) -> Unit {
    override fun invoke(code: Int, msg: String, error: Throwable) {
        onFailure()
    }
}
