/*
 * Converts a nullable string to Int, returning default for null, empty or non-numeric input.
 */
package com.torvinor.framework

import android.text.TextUtils

fun String?.toIntSafely(default: Int = 0): Int {
    if (TextUtils.isEmpty(this)) {
        return default
    }
    return try {
        this!!.toInt()
    } catch (e: Exception) {
        default
    }
}
