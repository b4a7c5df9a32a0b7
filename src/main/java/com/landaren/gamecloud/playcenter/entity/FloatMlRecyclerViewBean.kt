/*
 * Describes one list entry with two text labels, an id, top and bottom integers, an ml amount that
 * starts at 5000 and a selected flag, all mutable and built through a no-argument constructor.
 * Every getter and setter first checks the shared static m__m. When it reports a redirect for this
 * class key and the member's index, invocationDispatch handles the call; otherwise the backing
 * field is read or written. Getters use even indices and each matching setter uses the next odd
 * one, while toString, at index 14, renders the object as JSON through getGson.
 */
package com.landaren.gamecloud.playcenter.entity

import com.landaren.zennorio.commonlib.utils.getGson
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * There is no equals or hashCode override, so two entries with identical fields are still
 * different keys and elements to collections.
 */
class FloatMlRecyclerViewBean() {
    companion object {
        @JvmField var m__m: RuntimeDirector? = null
    }

    /**
     * Starts as an empty string rather than null, and the getter's String cast also rejects a null
     * coming back from the dispatcher.
     */
    var name = ""
        get() {
            val corp = m__m
            return if (corp != null && corp.isRedirect("650ff7d6", 0)) {
                corp.invocationDispatch("650ff7d6", 0, this, *EmptyArgs.EMPTY) as String
            } else field
        }
        set(value) {
            // A redirected write skips field = value, so the stored name changes only on the plain
            // path.
            val corp = m__m
            if (corp != null && corp.isRedirect("650ff7d6", 1)) {
                corp.invocationDispatch(
                    "650ff7d6",
                    1,
                    this,
                    value,
                )
            } else field = value
        }
    var name_i18n = ""
        get() {
            val corp = m__m
            return if (corp != null && corp.isRedirect("650ff7d6", 2)) {
                corp.invocationDispatch("650ff7d6", 2, this, *EmptyArgs.EMPTY) as String
            } else field
        }
        set(value) {
            val corp = m__m
            if (corp != null && corp.isRedirect("650ff7d6", 3)) {
                corp.invocationDispatch(
                    "650ff7d6",
                    3,
                    this,
                    value,
                )
            } else field = value
        }
    var bottom: Int = 0
        get() {
            val corp = m__m
            return if (corp != null && corp.isRedirect("650ff7d6", 10)) {
                corp.invocationDispatch("650ff7d6", 10, this, *EmptyArgs.EMPTY) as Int
            } else field
        }
        set(value) {
            val corp = m__m
            if (corp != null && corp.isRedirect("650ff7d6", 11)) {
                corp.invocationDispatch(
                    "650ff7d6",
                    11,
                    this,
                    value,
                )
            } else field = value
        }
    var id: Long = 0
        get() {
            val corp = m__m
            return if (corp != null && corp.isRedirect("650ff7d6", 12)) {
                corp.invocationDispatch("650ff7d6", 12, this, *EmptyArgs.EMPTY) as Long
            } else field
        }
        set(value) {
            val corp = m__m
            if (corp != null && corp.isRedirect("650ff7d6", 13)) {
                corp.invocationDispatch(
                    "650ff7d6",
                    13,
                    this,
                    value,
                )
            } else field = value
        }

    //选中相关
    var selected = false
        get() {
            // The flag lives on each object alone; nothing here clears it on other entries, so
            // keeping a single selection across a list depends on whoever calls the setter.
            val corp = m__m
            return if (corp != null && corp.isRedirect("650ff7d6", 4)) {
                corp.invocationDispatch("650ff7d6", 4, this, *EmptyArgs.EMPTY) as Boolean
            } else field
        }
        set(value) {
            val corp = m__m
            if (corp != null && corp.isRedirect("650ff7d6", 5)) {
                corp.invocationDispatch(
                    "650ff7d6",
                    5,
                    this,
                    value,
                )
            } else field = value
        }

    var top: Int = 0
        get() {
            val corp = m__m
            return if (corp != null && corp.isRedirect("650ff7d6", 8)) {
                corp.invocationDispatch("650ff7d6", 8, this, *EmptyArgs.EMPTY) as Int
            } else field
        }
        set(value) {
            val corp = m__m
            if (corp != null && corp.isRedirect("650ff7d6", 9)) {
                corp.invocationDispatch(
                    "650ff7d6",
                    9,
                    this,
                    value,
                )
            } else field = value
        }
    /**
     * 5000 is only the starting value, and neither path checks a range, so zero or negative
     * amounts are stored as given.
     */
    var ml: Int = 5000
        get() {
            val corp = m__m
            return if (corp != null && corp.isRedirect("650ff7d6", 6)) {
                corp.invocationDispatch("650ff7d6", 6, this, *EmptyArgs.EMPTY) as Int
            } else field
        }
        set(value) {
            val corp = m__m
            if (corp != null && corp.isRedirect("650ff7d6", 7)) {
                corp.invocationDispatch(
                    "650ff7d6",
                    7,
                    this,
                    value,
                )
            } else field = value
        }

    /**
     * Unlike the fixed templates in the other beans, the text comes from getGson().toJson(this),
     * so its field names and layout follow whatever that Gson instance produces.
     */
    override fun toString(): String {
        val corp = m__m
        return if (corp != null && corp.isRedirect("650ff7d6", 14)) {
            corp.invocationDispatch(
                "650ff7d6",
                14,
                this,
                *EmptyArgs.EMPTY,
            ) as String
        } else getGson().toJson(this)
    }
}
