/*
 * Carries one payment outcome as a status code and message; companion constants name the codes.
 */
package com.landaren.zennorio.interfaces.pay

import androidx.annotation.Keep

/**
 * Result of a payment
 */
@Keep
class PayResult {

    /**
     * Starts at 0, which equals SUCCESS until a caller sets it.
     */
    var code: Int = 0
    var msg: String = ""

    companion object {
        const val SUCCESS = 0
        const val CANCEL = 1
        const val FAILURE = 2
    }
}
