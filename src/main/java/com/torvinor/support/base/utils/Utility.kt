package com.torvinor.support.base.utils

object Utility {

    /** True when the string is a whole decimal number that fits an Int. */
    @JvmStatic
    fun numberValid(value: String?): Boolean = value?.toIntOrNull() != null
}
