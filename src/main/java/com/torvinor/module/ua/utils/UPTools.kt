/*
 * UI helpers: localized string lookup through the language manager and a check that named elements
 * are all visible, each guarded by the hotfix hook.
 */
package com.torvinor.module.ua.utils

import com.landaren.combo.language.MultiLangManager
import com.landaren.combo.plugin.ui.IElementsManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object UPTools {

    // Hotfix hook: when set, redirected calls are dispatched through it
    @JvmField
    var m__m: RuntimeDirector? = null

    fun getString(key: String): String {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf<Any?>(key)) as String
        }
        return MultiLangManager.getString(key)
    }

    fun checkElementVisibility(manager: IElementsManager?, vararg idArray: String): Boolean {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            return director.invocationDispatch(1, this, arrayOf<Any?>(manager, idArray)) as Boolean
        }
        // An empty id list returns true even when the manager is null, because the null check runs
        // inside the loop. Otherwise a null manager or any element that is not visible gives
        // false.
        for (id in idArray) {
            if (manager == null) {
                return false
            }
            if (!manager.getElement(id).visible) {
                return false
            }
        }
        return true
    }
}
