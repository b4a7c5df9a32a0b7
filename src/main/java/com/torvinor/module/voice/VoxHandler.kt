package com.torvinor.module.voice

fun String?.toIntOrDefault(default: Int = 0): Int =
    this?.toIntOrNull() ?: default

fun String?.toDoubleDefault(default: Double = 0.0): Double =
    this?.toDoubleOrNull() ?: default

/**
 * True for "true" in any letter case or a positive integer such as "3".
 */
fun String?.toBooleanInner(): Boolean =
    java.lang.Boolean.parseBoolean(this) || this.toIntOrDefault() > 0
