/*
 * Wraps a failure as unchecked, keeping the original throwable as its cause.
 */
package com.dalvivex.sdk.platform.module.pay.google.core.util

internal class ListAppPayPlatFailedException(override val cause: Throwable) : RuntimeException(cause)
