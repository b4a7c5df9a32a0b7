package com.landaren.zennorio.interfaces.router

// Reports a failed request to the caller
internal class LoginErrorCallback(
    private val callback: (Boolean) -> Unit
) : (Int, String, Throwable) -> Unit {
    /**
     * The error code, message and throwable are all ignored; only false is reported.
     */
    override fun invoke(p1: Int, p2: String, p3: Throwable) {
        callback(false)
    }
}
