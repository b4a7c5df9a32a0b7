/*
 * Finds the class of the app's launch activity from a Context and returns null when it cannot be
 * found, unless index 0 is redirected through m__m.
 */
package com.torvinor.support.base.utils

import android.content.Context

import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object ActivityUtils {

    @JvmField
    var m__m: RuntimeDirector? = null
    fun getLauncherActivity(context: Context?): Class<*>? {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            return director.invocationDispatch(0, this, arrayOf(context)) as Class<*>?
        }
        if (context == null) {
            return null
        }
        // A missing launch intent or component gives null, and so does any exception, such as a
        // class that cannot be loaded, which is logged as a warning first.
        try {
            val componentName =
                    context.packageManager.getLaunchIntentForPackage(context.packageName)
                            ?.component
            val classname: String? = componentName?.className
            if (classname != null) {
                return Class.forName(classname)
            }
        } catch (e: Exception) {
            LogUtils.w("getLauncherActivity error ,e:" + e.message)
        }
        return null
    }

}
