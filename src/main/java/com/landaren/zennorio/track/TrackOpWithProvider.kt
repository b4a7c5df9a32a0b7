/*
 * Tracking operation whose provider defaults to WalletDataCenter.getLanguage(), read each time one
 * is constructed.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import app.input.WalletDataCenter

@Keep
open class TrackOpWithProvider(
    @Transient
    val _op: Int,
    val provider: String = WalletDataCenter.getLanguage()
) : TrackOp(_op)
