/*
 * Builds an event carrying an operation code and a transaction number, passing that operation and
 * the language read from WalletDataCenter at construction to TrackOpWithProvider.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.input.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.jvm.Transient

/**
 * Serializers that honour the transient modifier skip the operation field, but the data class
 * equals, hashCode and copy still include it.
 */
@Keep
data class TrackIsContinueGame(
    @Transient
    val operation: Int,
    val transno: String,
) : TrackOpWithProvider(operation, WalletDataCenter.getLanguage()) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
