/*
 * Reports success, or a coded result, with a reason and optional data.
 */
package com.landaren.combo.extern.api

interface IComboExternCallBack {

    @Suppress("unused")
    fun callbackSuccess(reason: String,data: Any? = null)

    @Suppress("unused")
    fun callback(code: Int,reason: String,data: Any? = null)
}
