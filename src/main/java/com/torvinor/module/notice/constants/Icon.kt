/*
 * Holds the file names of the notice pop-up and web page icons, and turns a name into an icon path
 * through the base Icon class unless the director redirects the call.
 */
package com.torvinor.module.notice.constants

import com.landaren.hotfix.runtime.patch.RuntimeDirector

object Icon {

    const val NOTICE_CLOSE = "popimage_close_default.png"

    const val NOTICE_NOT_SHOW_UNSELECTED = "popimage_no_disturb_default.png"

    const val NOTICE_NOT_SHOW_SELECTED = "popimage_no_disturb_pressed.png"

    const val WEB_BACK = "web_back.png"

    const val WEB_BACK_PRESSED = "web_back_pressed.png"

    const val WEB_CLOSE = "web_close.png"

    const val WEB_CLOSE_PRESSED = "web_close_pressed.png"

    @JvmField
    var m__m: RuntimeDirector? = null

    fun getIconPath(subName: String): String {
        val runtimeDirector = m__m
        // The field is read once into a local, so the null check, isRedirect and
        // invocationDispatch all use the same director even if the field changes meanwhile.
        return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any>(subName)) as String
        } else {
            com.torvinor.support.base.Icon.getIcon(subName)
        }
    }
}
