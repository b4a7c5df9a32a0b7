/*
 * Adds collection-style helpers to org.json JSONArray for emptiness checks, iteration and
 * first-match search. Each reads the shared m__m field and, if set and isRedirect accepts that
 * function's fixed index (0 to 4), returns invocationDispatch's result in place of its own body.
 */
package com.landaRen.sdk.inner.extend

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.util.NoSuchElementException
import org.json.JSONArray

@JvmField
var m__m: RuntimeDirector? = null;


fun JSONArray?.isNullOrEmpty(): Boolean {
    val director = m__m
    if (director != null && director.isRedirect(0)) {
        return director.invocationDispatch(
            0,
            null,
            arrayOf(this)
        ) as Boolean
    }

    // A null receiver counts as empty, unlike isEmpty, which needs a non-null array.
    return this == null || this.length() == 0
}

fun JSONArray.isEmpty(): Boolean {
    val director = m__m
    if (director != null && director.isRedirect(1)) {
        return director.invocationDispatch(1, null, arrayOf(this)) as Boolean
    }

    return this.length() == 0
}

fun JSONArray.forEach(action: (Any) -> Unit) {
    val director = m__m
    if (director != null && director.isRedirect(2)) {
        director.invocationDispatch(2, null, arrayOf(this, action))
        return
    }

    for (index in 0 until this.length()) {
        val get = this[index]
        action(get)
    }
}

/**
 * Scans by ascending index and returns the first element predicate accepts, or null when none
 * does.
 */
fun JSONArray.firstOrNull(predicate: (Any) -> Boolean): Any? {
    val director = m__m
    if (director != null && director.isRedirect(3)) {
        return director.invocationDispatch(3, null, arrayOf(this, predicate))
    }

    for (index in 0 until this.length()) {
        val element = this[index]
        if (predicate(element)) return element
    }

    return null
}

fun JSONArray.first(predicate: (Any) -> Boolean): Any? {
    val director = m__m
    if (director != null && director.isRedirect(4)) {
        return director.invocationDispatch(4, null, arrayOf(this, predicate))
    }

    for (index in 0 until this.length()) {
        val element = this[index]
        if (predicate(element)) return element
    }

    // Thrown for an empty array and also when no element satisfies predicate.
    throw NoSuchElementException("List is empty.")
}
