/*
 * Error handler that ignores the throwable and only runs the fallback.
 */
package com.landaren.gamecloud.playcenter.third

class ErrorCallback(
    private val fallback: () -> Unit
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
      fallback()
    }

}
