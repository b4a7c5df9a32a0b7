/*
 * Opens SharedPreferences files in Context.MODE_PRIVATE, either by name or through the SpName
 * table. getPreferences caches one instance per SpName in a concurrent map, so later calls skip
 * opening the file again. openPreferences bypasses that cache.
 */
package com.landaren.zennorio.commonlib.utils

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap


/**
 * sp使用的辅助类
 */
object SPUtils {

    /**
     * Each entry carries the file name handed to getSharedPreferences, for example SP_TABLE_PAY
     * opens "cloud_pay".
     */
    enum class SpName(private val innerNameValue: String) {
        SP_TABLE_DEFAULT("global"),
        SP_TABLE_COMMON("cloud_comm"),
        SP_TABLE_LOGIN("mihoyo_login"),
        SP_TABLE_UPGRADE("app_upgrade"),
        SP_TABLE_DOWNLOAD("app_download"),
        SP_TABLE_PAY("cloud_pay");

        /**
         * 内置的table 对应名，对应Context.getSharedPreferences(SP_TABLE_XXX.innerName,...)
         */
        fun getInnerName(): String {
            return innerNameValue
        }
    }

    /**
     * Keyed by enum entry, so the cache can hold at most six instances.
     */
    private val preferencesCache = ConcurrentHashMap<SpName, SharedPreferences>()

    fun getPreferences(name: SpName = SpName.SP_TABLE_DEFAULT): SharedPreferences {
        // On a cache miss, the preferences are opened and then stored by apply. With no argument,
        // the "global" file is used.
        return preferencesCache[name] ?: openPreferences(name.getInnerName()).apply {
            preferencesCache[name] = this
        }
    }

    fun openPreferences(name: String): SharedPreferences {
        return getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)
    }
}
