/*
 * Helpers that return a fallback instead of throwing for their handled failure cases. They read
 * the SDK version from the app's manifest meta-data, parse strings to Boolean or Int with a
 * default, and turn a JSON object string into a flat map. Each method first checks m__m with its
 * own index and returns the result of invocationDispatch when redirected.
 */
package com.torvinor.framework.utils

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

import com.torvinor.framework.base.SDKConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector

import org.json.JSONException
import org.json.JSONObject

object FrameworkTools {

    @JvmField
    var m__m: RuntimeDirector? = null

    /**
     * The default context is evaluated on each call that omits it. defaultVersion is returned when
     * the app has no meta-data or no COMBO_SDK_VERSION entry.
     */
    fun getSdkVersion(
        context: Context = SDKConfig.instance.activity,
        defaultVersion: String = "1.0.0"
    ): String {
        m__m?.takeIf { it.isRedirect(3) }?.let {
            return it.invocationDispatch(3, this, arrayOf(context, defaultVersion)) as String
        }

        var version = defaultVersion
        try {
            val info =
                context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
            version = info.metaData
                ?.getString("COMBO_SDK_VERSION", defaultVersion) ?: defaultVersion
        } catch (e: PackageManager.NameNotFoundException) {
            //sdk的包名一定存在，这个错误不会发生
        }
        return version
    }

    /**
     * Kotlin's toBoolean does not throw and returns true only for "true" in any letter case, so
     * "yes" gives false rather than defaultValue. defaultValue is used for null or empty input.
     */
    fun stringToBoolSafely(src: String?, defaultValue: Boolean): Boolean {
        m__m?.takeIf { it.isRedirect(0) }?.let {
            return it.invocationDispatch(0, this, arrayOf(src, defaultValue)) as Boolean
        }
        if (TextUtils.isEmpty(src)) {
            return defaultValue
        }
        return try {
            src!!.toBoolean()
        } catch (e: Exception) {
            ComboLog.w("string to bool error", e)
            defaultValue
        }
    }

    /**
     * toInt throws NumberFormatException for text such as "12a", " 12" or "3000000000", which is
     * beyond Int range, and each of these returns defaultValue.
     */
    fun stringToIntSafely(src: String?, defaultValue: Int): Int {
        m__m?.takeIf { it.isRedirect(1) }?.let {
            return it.invocationDispatch(1, this, arrayOf(src, defaultValue)) as Int
        }
        if (TextUtils.isEmpty(src)) {
            return defaultValue
        }
        return try {
            src!!.toInt()
        } catch (e: Exception) {
            ComboLog.w("string to int error", e)
            defaultValue
        }
    }

    /**
     * Only top-level keys are copied, so nested objects and arrays stay JSONObject or JSONArray
     * values, and a JSON null becomes JSONObject.NULL. Null or malformed input fails in the
     * constructor, which leaves the map empty.
     */
    fun jsonToMapSafety(json: String?): Map<String, Any> {
        m__m?.takeIf { it.isRedirect(2) }?.let {
            return it.invocationDispatch(2, this, arrayOf(json)) as Map<String, Any>
        }
        val map = HashMap<String, Any>()
        try {
            val jsonObject = JSONObject(json ?: "")
            val iterator = jsonObject.keys()
            while (iterator.hasNext()) {
                val key = iterator.next()
                map[key] = jsonObject.opt(key)
            }
        } catch (e: JSONException) {
            ComboLog.w("jsonToMapSafety error!", e)
        }
        return map
    }

    /**
     * A null map or a missing key gives 0.
     */
    private fun getMapIntValueSafety(map: Map<String, Any>?, key: String): Int {
        m__m?.takeIf { it.isRedirect(4) }?.let {
            return it.invocationDispatch(4, this, arrayOf(map, key)) as Int
        }
        return map?.get(key)?.toString()?.toInt() ?: 0
    }
}
