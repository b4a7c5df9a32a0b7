/*
 * Lazily creates a proxy that checks whether activity pages may use inner open and requests that
 * proxy's config. init requests it only while the hasRequest flag is clear, then sets the flag, so
 * repeated init calls send one request until setEnv clears the flag. access and accessOne build an
 * AccessInfo from the activity id, the device model and the OS release, and let the proxy decide.
 * getRuntimeMem packs app memory figures into a JSON string.
 */
package com.landaRen.sdk.inner

import android.os.Build
import com.torvinor.framework.utils.ComboLog
import com.landaRen.sdk.inner.api.AccessInfo
import com.landaRen.sdk.inner.impl.proxy.LinkInnerOpenConfigProxy
import com.landaRen.sdk.inner.utils.MemTools
import org.json.JSONObject

object LinkInnerOpenManager {

    private var hasRequest: Boolean = false
    private val linkInnerOpenConfigProxy: LinkInnerOpenConfigProxy by lazy {
        LinkInnerOpenConfigProxy()
    }

    fun init() {
        if (!hasRequest) {
            linkInnerOpenConfigProxy.request()
            hasRequest = true
        }
    }

    /**
     * Only clears the flag, so the config is fetched again at the next init call rather than here.
     */
    fun setEnv() {
        hasRequest = false
    }

    fun access(activityId: String) : Boolean {
        val accessInfo = AccessInfo(activityId, Build.MODEL, Build.VERSION.RELEASE.toString())
        ComboLog.d("InnerOpen access AccessInfo=$accessInfo")
        return linkInnerOpenConfigProxy.access(accessInfo)
    }

    /**
     * Works like access, but passes type so the proxy can check one kind of config.
     */
    fun accessOne(activityId: String, type: String) : Boolean {
        val accessInfo = AccessInfo(activityId, Build.MODEL, Build.VERSION.RELEASE.toString())
        ComboLog.d("InnerOpen access AccessInfo=$accessInfo")
        return linkInnerOpenConfigProxy.accessOne(type, accessInfo)
    }

    fun requestConfig(type: String) {
        linkInnerOpenConfigProxy.requestConfig(type)
    }

    fun getRuntimeMem(): String {
        // Produces text like {"mem_size":pss,"heap_size":javaHeap}, or an empty string if MemTools
        // or the JSON building throws.
        return try {
            val appMemInfo = MemTools.getAppMemInfo()
            val memInfo = JSONObject().apply {
                put("mem_size",appMemInfo.pss)
                put("heap_size",appMemInfo.javaHeap)
            }
            memInfo.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
