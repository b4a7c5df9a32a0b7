/*
 * Immutable, serializable record of the game, lifecycle, source package, authorize key and
 * timestamp strings; @Keep keeps it when code is shrunk.
 */
package com.landaren.platform.account.oversea.sdk

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class AuthData(
    val gameBiz: String,
    val lifecycleId: String,
    val sourcePackageName: String,
    val authorizeKey: String,
    val timestamp: String
) : Serializable
