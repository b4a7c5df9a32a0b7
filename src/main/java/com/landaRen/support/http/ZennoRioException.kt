/*
 * Pairs an error code with its message; isTokenInvalidWhenPay is true only for codes 115 and 150.
 */
package com.landaRen.support.http

class ZennoRioException(val code: Int, val describe: String) : RuntimeException(describe) {

    fun isTokenInvalidWhenPay(): Boolean {
        return this.code == 115 || this.code == 150
    }
}
