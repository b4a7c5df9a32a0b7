/*
 * System available memory and low-memory threshold, each in megabytes.
 */
package com.landaRen.sdk.inner.utils

data class SysMemInfo(
    val sysAvailMem: Int,
    val lowMemRuntimeMemLimit: Int,
)
