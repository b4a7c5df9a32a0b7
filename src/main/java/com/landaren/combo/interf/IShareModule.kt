/*
 * Declares a share contract: share takes optional info and reports back through IShareCallback as
 * a code, a message and any number of name-value pairs. usableShareChannel returns the channels as
 * a JSON string.
 */
package com.landaren.combo.interf

import org.json.JSONArray

interface IShareModule : IComboModuleInterfaceRoot, IGameLifecycle {
    fun interface IShareCallback {
        fun onShareResult(
            code: Int,
            message: String,
            vararg extraNameToValue: Pair<String, Any>
        )
    }

    object InvokeName {
        const val SHARE = "share"
        /**
         * The invoke string is "platforms", not the constant's name.
         */
        const val GET_USABLE_CHANNELS = "platforms"
    }

    fun share(
        info: String?,
        callback: IShareCallback?
    )

    /**
     * Unless overridden this returns "[]", an empty JSON array, meaning no channels.
     */
    fun usableShareChannel(): String {
        return JSONArray().toString()
    }
}
