/*
 * Called with a selected language code and an optional language list. It calls ClassUtils.invoke
 * on PlatformTemp with the function name looked up for login_set_language. A non-empty list is
 * added to a copy of the stored parameters under language_s.
 */
package com.torvinor.module.platform

import com.torvinor.framework.base.FrameworkHandler
import com.torvinor.framework.utils.ClassUtils
import com.landaRen.support.utils.LogUtils

internal class SetLanguageAction(
    private val temp: PlatformTemp?,
    private val mParamsMap: Map<String, Any>
) : (String, Map<String, String>?) -> Unit {

    override fun invoke(currentSelectLanguageCode: String, langList: Map<String, String>?) {
        if (langList.isNullOrEmpty()) {
            if (temp != null) {
                // The !! throws if getFuncName gives null for the key, and a false result from
                // invoke is only logged.
                if (!ClassUtils.invoke(
                        temp, FrameworkHandler.instance.getFuncName("login_set_language")!!,
                        mParamsMap
                    )
                ) {
                    LogUtils.d("there is no function named login_set_language")
                }
            }
        } else {
            // A copy is made so that the stored map stays unchanged for later calls.
            val map = mParamsMap.toMutableMap()
            map["language_s"] = langList
            if (temp != null) {
                if (!ClassUtils.invoke(
                        temp, FrameworkHandler.instance.getFuncName("login_set_language")!!,
                        map
                    )
                ) {
                    LogUtils.d("there is no function named login_set_language")
                }
            }
        }
    }
}
