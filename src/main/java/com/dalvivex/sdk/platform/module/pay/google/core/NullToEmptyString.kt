/*
 * Maps a nullable string to itself, or to an empty string when null.
 */
package com.dalvivex.sdk.platform.module.pay.google.core

internal object NullToEmptyString : (String?) -> String {
    override fun invoke(value: String?): String = value.orEmpty()
}
