/*
 * Holds the app credentials; doInit reads only appId.
 */
package com.landaren.aerial.core

data class SDKParam(
    val appId: String = "",
    val appKey: String = "",
    val appSecret: String = "",
)
