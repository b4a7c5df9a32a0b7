/*
 * Pairs a name with a string payload; equality compares both fields.
 */
package com.landaren.gamecloud.torvinor

data class WebviewDataEntity(
    val name: String,
    val data: String
)
