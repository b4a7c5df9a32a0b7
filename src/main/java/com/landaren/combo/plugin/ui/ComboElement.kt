/*
 * Models one UI element: its id, display fields, and the callback that runs when it is clicked.
 */
package com.landaren.combo.plugin.ui

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

open class ComboElement(val id: String) {

    @Transient
    open var invocation: (JSONObject, INormalCallback?) -> Unit = { _, _ -> }
        /**
         * Only code in this module, such as the factory's throttling wrapper, can replace the
         * invocation.
         */
        internal set
    @Transient
    open var subInvocations = mutableMapOf<String, ((JSONObject, INormalCallback) -> Unit)>()
    @Transient
    open var subActions = mutableMapOf<Int, String>()
    open var text: String? = null
    open var visible = false
    open var hintText: String? = null
        internal set
    open var type = 0
    open var isChecked = false
}
