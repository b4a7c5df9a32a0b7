/*
 * Looks up a string resource by name at runtime and returns its text, or an empty string when the
 * app's package has no string of that name.
 */
package com.dalvivex.sdk.platform.common.utils

import android.content.Context
import android.content.res.Resources

import com.landaRen.support.utils.LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ResUtils {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        fun getString(context: Context, resName: String): String {
            m__m?.let { runtimeDirector ->
                if (runtimeDirector.isRedirect(0)) {
                    return runtimeDirector.invocationDispatch(
                        0,
                        this,
                        arrayOf<Any?>(context, resName)
                    ) as String
                }
            }
            var string = ""
            try {
                // getIdentifier returns 0 for an unknown name, and getString(0) then throws
                // Resources.NotFoundException, which the catch turns into a warning and the empty
                // default.
                string = context.getString(context.resources.getIdentifier(resName,"string",context.packageName));
            } catch (e: Resources.NotFoundException) {
                LogUtils.w("Resources Not Found $resName",e);
            }
            return string
        }
    }
}
