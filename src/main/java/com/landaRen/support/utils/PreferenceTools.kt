package com.landaRen.support.utils

import android.content.Context
import android.content.SharedPreferences

/** Values kept in the SDK's shared preferences file, or in a named one where one is given. */
object PreferenceTools {

    private const val SP_NAME = "sdk_preferences"

    private fun sp(context: Context, name: String = SP_NAME): SharedPreferences =
        context.getSharedPreferences(name, Context.MODE_PRIVATE)

    @JvmStatic
    fun saveString(context: Context, key: String, value: String?) {
        sp(context).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun saveString(context: Context, spName: String, key: String, value: String?) {
        sp(context, spName).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getString(context: Context, key: String): String? = sp(context).getString(key, null)

    @JvmStatic
    fun getString(context: Context, spName: String, key: String): String? =
        sp(context, spName).getString(key, "")

    @JvmStatic
    fun saveBoolean(context: Context, key: String, value: Boolean) {
        sp(context).edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getBoolean(context: Context, key: String): Boolean = sp(context).getBoolean(key, false)

    @JvmStatic
    fun saveLong(context: Context, key: String, value: Long) {
        sp(context).edit().putLong(key, value).apply()
    }

    @JvmStatic
    fun getLong(context: Context, key: String): Long = sp(context).getLong(key, 0L)

    @JvmStatic
    fun contaisKey(context: Context, key: String): Boolean = sp(context).contains(key)

    @JvmStatic
    fun remove(context: Context, key: String) {
        sp(context).edit().remove(key).apply()
    }
}
