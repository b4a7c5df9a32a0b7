package com.torvinor.module.platform

/**
 * A platform adapter's one-shot answer with data of type T; E names the error type an adapter
 * may report.
 */
interface PlatformSimpleCallback<T, E> {
    fun onSuccess(data: T?)
}
