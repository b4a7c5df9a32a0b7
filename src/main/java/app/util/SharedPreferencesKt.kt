/*
 * Extension functions on SharedPreferences that read with fixed fallbacks and write one key per
 * call. A missing key reads as false, -1, -1L, -1f or an empty string, so a stored -1 cannot be
 * told from a missing one. Each write opens its own editor. The put*2 functions, remove2 and
 * clearAll use apply, which updates memory at once and writes to disk in the background. The Sync
 * variants use commit, which blocks until the write ends.
 */
package app.util

import android.annotation.SuppressLint
import android.content.SharedPreferences
import hotfix.HotfixMethod

fun SharedPreferences.clearAll() {
    edit().clear().apply()
}

@HotfixMethod
fun SharedPreferences.getBoolean(key: String): Boolean = getBoolean(key, false)

@HotfixMethod
fun SharedPreferences.getBoolean(key: String, defaultValue: Boolean = false): Boolean =
    getBoolean(key, defaultValue)

@HotfixMethod
fun SharedPreferences.getFloat(key: String) = getFloat(key, -1f)

@HotfixMethod
fun SharedPreferences.getFloat(key: String, defaultValue: Float = -1f) =
    getFloat(key, defaultValue)

@HotfixMethod
fun SharedPreferences.getInt(key: String) = getInt(key, -1)

@HotfixMethod
fun SharedPreferences.getInt(key: String, defaultValue: Int = -1) =
    getInt(key, defaultValue)

@HotfixMethod
fun SharedPreferences.getLong(key: String) = getLong(key, -1L)

@HotfixMethod
fun SharedPreferences.getLong(key: String, defaultValue: Long = -1L) =
    getLong(key, defaultValue)

@HotfixMethod
fun SharedPreferences.getString(key: String): String = getString(key, "") ?: ""

/**
 * [SharedPreferences.getString] 的增强版本，保证不返回 null
 */
@HotfixMethod
fun SharedPreferences.getString(key: String, defaultValue: String = ""): String =
    getString(key, defaultValue) ?: ""

fun SharedPreferences.putFloat2(key: String, value: Float) {
    edit().putFloat(key, value).apply()
}

fun SharedPreferences.putInt2(key: String, value: Int) {
    edit().putInt(key, value).apply()
}

fun SharedPreferences.putLong2(key: String, value: Long) {
    edit().putLong(key, value).apply()
}

/**
 * A null value removes the key, as with the editor's putString.
 */
fun SharedPreferences.putString2(key: String, value: String?) {
    edit().putString(key, value).apply()
}

fun SharedPreferences.putStringSet2(key: String, values: Set<String>) {
    edit().putStringSet(key, values).apply()
}

fun SharedPreferences.putBoolean2(key: String, value: Boolean) {
    edit().putBoolean(key, value).apply()
}

@SuppressLint("ApplySharedPref")
fun SharedPreferences.putIntSync(key: String, value: Int) {
    // The Boolean result of commit is dropped, so a failed write is not reported to the caller.
    edit().putInt(key, value).commit()
}

@SuppressLint("ApplySharedPref")
fun SharedPreferences.putStringSync(key: String, value: String?) {
    edit().putString(key, value).commit()
}

fun SharedPreferences.remove2(key: String) {
    edit().remove(key).apply()
}
