/*
 * Immutable value holder pairing an integer status with two strings.
 */
package com.landaren.zennorio.commonlib.net.converter.bean

data class PermitHttpStatusData constructor(
    val info: String,
    val msg: String,
    val status: Int
)
