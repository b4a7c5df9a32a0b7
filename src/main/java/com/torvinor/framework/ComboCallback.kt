package com.torvinor.framework

/**
 * Receives the SDK's replies to the game: the name of the function that answers and its result
 * as JSON.
 */
interface ComboCallback {
    fun onResult(name: String?, json: String?)
}
