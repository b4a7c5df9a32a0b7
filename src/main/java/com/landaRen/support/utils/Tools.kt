package com.landaRen.support.utils

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import java.io.InputStream

object Tools {

    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        activity ?: return
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The whole stream as UTF-8 text; the stream is closed. */
    @JvmStatic
    fun readByIs(input: InputStream): String = input.use { String(it.readBytes(), Charsets.UTF_8) }

    /**
     * Signs the values, in ascending key order, with HMAC-SHA256: array and list values are joined
     * with commas and null values add nothing. {b:[1,2], a:"x"} signs "x1,2".
     */
    @JvmStatic
    fun sign(params: Map<String, *>, secret: String?): String {
        val builder = StringBuilder()
        for (key in params.keys.sorted()) {
            when (val value = params[key]) {
                null -> {}
                is Array<*> -> builder.append(value.joinToString(","))
                is List<*> -> builder.append(value.joinToString(","))
                else -> builder.append(value)
            }
        }
        return HMACUtils.sha256HMAC(builder.toString(), secret)
    }

    /** Signs "k1=v1&k2=v2..." in ascending key order with HMAC-SHA256; null values are left out. */
    @JvmStatic
    fun signNew(params: Map<String, *>, secret: String?): String {
        val text = params.keys.sorted().filter { params[it] != null }
            .joinToString("&") { "$it=${params[it]}" }
        return HMACUtils.sha256HMAC(text, secret)
    }

    /** The text with every match of the pattern removed. */
    @JvmStatic
    fun stringFilter(text: String, pattern: String): String = text.replace(Regex(pattern), "")

    /** Sets the typeface on every text view under root; with no typeface nothing changes. */
    @JvmStatic
    fun applyFont(root: View?, fontPath: String?, typeface: Typeface?) {
        typeface ?: return
        when (root) {
            is TextView -> root.typeface = typeface
            is ViewGroup -> for (i in 0 until root.childCount) applyFont(root.getChildAt(i), fontPath, typeface)
        }
    }

    /** Sets the buttons under root in italics. */
    @JvmStatic
    fun changeButtonTextItalic(root: ViewGroup) {
        for (i in 0 until root.childCount) {
            when (val child = root.getChildAt(i)) {
                is Button -> child.setTypeface(child.typeface, Typeface.ITALIC)
                is ViewGroup -> changeButtonTextItalic(child)
            }
        }
    }
}
