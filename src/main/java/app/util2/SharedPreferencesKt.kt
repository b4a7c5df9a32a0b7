/*
 * Adds read and write shortcuts to SharedPreferences. Each one-argument getter forwards to its *Or
 * partner with a fixed default, and that partner calls the platform getter with the key and the
 * default. Each writer opens a fresh editor, sets or removes entries, and saves with apply, or
 * with commit in the commit* variants. Before doing its own work, every function checks the
 * file-level m__m under one shared key and its own index; if a redirect is reported, it hands the
 * receiver and arguments to invocationDispatch instead.
 */
package app.util2

import android.annotation.SuppressLint
import android.content.SharedPreferences
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import hotfix.HotfixMethod

/**
 * Shared by every function below; while it is null, each function runs its own body.
 */
@JvmField
var m__m : RuntimeDirector? = null

/**
 * @see SharedPreferences.getBoolean
 */
@HotfixMethod
fun SharedPreferences.getBoolean(key : String) : Boolean
{
	// The dispatch result is cast to Boolean, so a redirected call must yield a non-null Boolean.
	val redirector = m__m
	if (redirector != null && redirector.isRedirect("-1c08afc3", 24)) {
		return redirector.invocationDispatch("-1c08afc3", 24, null, this, key) as Boolean
	}
	// A missing key gives false, so a stored false and an absent key look the same.
	return getBooleanOr(key)
}

/**
 * 读取 [key] 对应的值, 不存在时返回 [defaultValue]
 */
@HotfixMethod
fun SharedPreferences.getBooleanOr(key : String, defaultValue : Boolean = false) : Boolean
{
	val redirector = m__m
	if (redirector != null && redirector.isRedirect("-1c08afc3", 15)) {
		return redirector.invocationDispatch("-1c08afc3", 15, null, this, key, defaultValue) as Boolean
	}
	// With two arguments this resolves to the member getBoolean; if the key holds another type,
	// the platform throws ClassCastException.
	return getBoolean(key, defaultValue)
}

/**
 * @see SharedPreferences.getFloat
 */
@HotfixMethod
fun SharedPreferences.getFloat(key : String) : Float
{
	val redirector = m__m
	if (redirector != null && redirector.isRedirect("-1c08afc3", 23)) {
		return redirector.invocationDispatch("-1c08afc3", 23, null, this, key) as Float
	}
	// For example, getFloat("ratio") with no "ratio" stored goes to getFloatOr("ratio", -1f) and
	// returns -1f, the same result as a stored -1f.
	return getFloatOr(key)
}

/**
 * 读取 [key] 对应的值, 不存在时返回 [defaultValue]
 */
@HotfixMethod
fun SharedPreferences.getFloatOr(key : String, defaultValue : Float = -1f) : Float
{
	val redirector = m__m
	if (redirector != null && redirector.isRedirect("-1c08afc3", 12)) {
		return redirector.invocationDispatch("-1c08afc3", 12, null, this, key, defaultValue) as Float
	}
	return getFloat(key, defaultValue)
}

/**
 * @see SharedPreferences.getInt
 */
@HotfixMethod
fun SharedPreferences.getInt(key : String) : Int
{
	val redirector = m__m
	if (redirector != null && redirector.isRedirect("-1c08afc3", 21)) {
		return redirector.invocationDispatch("-1c08afc3", 21, null, this, key) as Int
	}
	// Returns -1 when the key is absent, so callers cannot tell a stored -1 from a missing key.
	return getIntOr(key)
}

/**
 * 读取 [key] 对应的值, 不存在时返回 [defaultValue]
 */
@HotfixMethod
fun SharedPreferences.getIntOr(key : String, defaultValue : Int = -1) : Int
{
	val redirector = m__m
	if (redirector != null && redirector.isRedirect("-1c08afc3", 6)) {
		return redirector.invocationDispatch("-1c08afc3", 6, null, this, key, defaultValue) as Int
	}
	return getInt(key, defaultValue)
}

/**
 * @see SharedPreferences.getLong
 */
@HotfixMethod
fun SharedPreferences.getLong(key : String) : Long
{
	val redirector = m__m
	if (redirector != null && redirector.isRedirect("-1c08afc3", 22)) {
		return redirector.invocationDispatch("-1c08afc3", 22, null, this, key) as Long
	}
	// Uses the same -1 sentinel as getInt, as a Long.
	return getLongOr(key)
}

/**
 * 读取 [key] 对应的值, 不存在时返回 [defaultValue]
 */
@HotfixMethod
fun SharedPreferences.getLongOr(key : String, defaultValue : Long = -1L) : Long
{
	val redirector = m__m
	if (redirector != null && redirector.isRedirect("-1c08afc3", 9)) {
		return redirector.invocationDispatch("-1c08afc3", 9, null, this, key, defaultValue) as Long
	}
	return getLong(key, defaultValue)
}

/**
 * @see SharedPreferences.getString
 */
@HotfixMethod
fun SharedPreferences.getString(key : String) : String
{
	val redirector = m__m
	if (redirector != null && redirector.isRedirect("-1c08afc3", 20)) {
		return redirector.invocationDispatch("-1c08afc3", 20, null, this, key) as String
	}
	// An absent key yields the empty string.
	return getStringOr(key)
}

/**
 * 读取 [key] 对应的值, 不存在时返回 [defaultValue]
 */
@HotfixMethod
fun SharedPreferences.getStringOr(key : String, defaultValue : String = "") : String
{
	val redirector = m__m
	if (redirector != null && redirector.isRedirect("-1c08afc3", 3)) {
		return redirector.invocationDispatch("-1c08afc3", 3, null, this, key, defaultValue) as String
	}
	// getString's result is nullable in its signature; the ?: "" keeps the return type non-null by
	// mapping any null to the empty string, not to defaultValue.
	return getString(key, defaultValue) ?: ""
}

fun SharedPreferences.putFloat(key : String, value : Float)
{
	val redirector = m__m
	if (redirector != null && redirector.isRedirect("-1c08afc3", 11)) {
		redirector.invocationDispatch("-1c08afc3", 11, null, this, key, value)
		return
	}
	// apply updates the in-memory values at once and writes to disk in the background. Each call
	// opens its own editor, so consecutive puts are separate writes.
	edit().putFloat(key, value).apply()
}

fun SharedPreferences.putInt(key : String, value : Int)
{
	val redirector = m__m
	if (redirector != null && redirector.isRedirect("-1c08afc3", 5)) {
		redirector.invocationDispatch("-1c08afc3", 5, null, this, key, value)
		return
	}
	edit().putInt(key, value).apply()
}

fun SharedPreferences.putLong(key : String, value : Long)
{
	val redirector = m__m
	if (redirector != null && redirector.isRedirect("-1c08afc3", 8)) {
		redirector.invocationDispatch("-1c08afc3", 8, null, this, key, value)
		return
	}
	edit().putLong(key, value).apply()
}

fun SharedPreferences.putString(key : String, value : String)
{
	val redirector = m__m
	if (redirector != null && redirector.isRedirect("-1c08afc3", 0)) {
		redirector.invocationDispatch("-1c08afc3", 0, null, this, key, value)
		return
	}
	edit().putString(key, value).apply()
}

fun SharedPreferences.putStringSet(key : String, values : Set<String>)
{
	val redirector = m__m
	if (redirector != null && redirector.isRedirect("-1c08afc3", 17)) {
		redirector.invocationDispatch("-1c08afc3", 17, null, this, key, values)
		return
	}
	edit().putStringSet(key, values).apply()
}

fun SharedPreferences.putBoolean(key : String, value : Boolean)
{
	val redirector = m__m
	if (redirector != null && redirector.isRedirect("-1c08afc3", 14)) {
		redirector.invocationDispatch("-1c08afc3", 14, null, this, key, value)
		return
	}
	edit().putBoolean(key, value).apply()
}

/**
 * commit writes synchronously on the calling thread, and its Boolean result is not passed back to
 * the caller; the lint check against commit is suppressed here.
 */
@SuppressLint("ApplySharedPref")
fun SharedPreferences.commitString(
    key : String,
    value : String,
)
{
	val redirector = m__m
	if (redirector != null && redirector.isRedirect("-1c08afc3", 1)) {
		redirector.invocationDispatch("-1c08afc3", 1, null, this, key, value)
		return
	}
	edit().putString(key, value).commit()
}

@SuppressLint("ApplySharedPref")
fun SharedPreferences.commitInt(
    key : String,
    value : Int
)
{
	val redirector = m__m
	if (redirector != null && redirector.isRedirect("-1c08afc3", 2)) {
		redirector.invocationDispatch("-1c08afc3", 2, null, this, key, value)
		return
	}
	edit().putInt(key, value).commit()
}

/**
 * 把存储 [SharedPreferences] 清空
 */
fun SharedPreferences.clearPreferences()
{
	val redirector = m__m
	if (redirector != null && redirector.isRedirect("-1c08afc3", 19)) {
		redirector.invocationDispatch("-1c08afc3", 19, null, this)
		return
	}
	// Removes every entry in this preferences file and saves with apply.
	edit().clear().apply()
}

fun SharedPreferences.remove(key : String)
{
	val redirector = m__m
	if (redirector != null && redirector.isRedirect("-1c08afc3", 18)) {
		redirector.invocationDispatch("-1c08afc3", 18, null, this, key)
		return
	}
	// Removing a key that is absent leaves the stored values unchanged.
	edit().remove(key).apply()
}
