package com.landaren.combo.common

/**
 * Result of a combo request: the data of a successful response, or the server's (or the
 * transport's) code and message. [ComboNetClient.ComboInitiatedRequest.enqueue] adapts it to a
 * [ComboResponseCallback].
 */
interface ComboNetResultCallback<T> {
    fun onSuccess(data: T)

    fun onFailure(failure: ComboNetError)
}

data class ComboNetError(val code: Int, val message: String)
