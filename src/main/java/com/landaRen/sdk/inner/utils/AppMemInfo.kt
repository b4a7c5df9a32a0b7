/*
 * Megabyte snapshot of the app's total PSS and Java heap.
 */
package com.landaRen.sdk.inner.utils

data class AppMemInfo(
    val pss: Int = 0,
    val javaHeap: Int = 0,
)
