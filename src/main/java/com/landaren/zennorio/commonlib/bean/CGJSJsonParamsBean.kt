/*
 * Holds the fields of a payload (page, platform, title, type, content, url, images, action data)
 * on top of PayloadCore. Each getter and setter first reads the shared static director and asks
 * whether its own index under one fixed key is redirected. If so, the call goes to
 * invocationDispatch and its result is used; otherwise the Kotlin backing field is read or
 * written. Indices run from 0 to 20 with no repeats, so a patch can replace any single accessor.
 * While m__m is null, the class acts as a plain data holder.
 */
package com.landaren.zennorio.commonlib.bean

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.sora.web.core.bean.PayloadCore
import Shared.EmptyArgs

class CGJSJsonParamsBean : PayloadCore() {

    companion object {
        // Set by the hotfix runtime; when it redirects a member, the patched code handles the call.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Index 16 covers only this getter, because the setter is private and never routed.
     */
    var actionId: Int = 0
        get() {
            // Copying the mutable static into a local keeps the null check and the dispatch call
            // on the same reference, even if m__m is reassigned in between; Kotlin would not
            // smart-cast the var itself.
            val director = m__m
            if (director != null && director.isRedirect("-15756e3a", 16)) {
                // The patched code must return an Int here; null or another type makes the cast
                // throw instead of falling back to the field.
                return director.invocationDispatch("-15756e3a", 16, this, *EmptyArgs.EMPTY) as Int
            }
            return field
        }
        /**
         * Only code inside this class can change actionId, and it writes the field directly with
         * no redirect check.
         */
        private set

    var page: String = ""
        get() {
            val director = m__m
            // Getters for page through images use even indices and their setters the next odd one,
            // for example page 0/1 and platform 2/3.
            if (director != null && director.isRedirect("-15756e3a", 0)) {
                return director.invocationDispatch("-15756e3a", 0, this, *EmptyArgs.EMPTY) as String
            }

            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("-15756e3a", 1)) {
                // A redirected setter gets the new value as its only argument.
                director.invocationDispatch("-15756e3a", 1, this, value)
                // Returning here skips the field assignment, so the backing field keeps its old
                // value and the patched code decides where the value goes.
                return
            }

            field = value
        }

    var platform: String = ""
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-15756e3a", 2)) {
                return director.invocationDispatch("-15756e3a", 2, this, *EmptyArgs.EMPTY) as String
            }

            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("-15756e3a", 3)) {
                director.invocationDispatch("-15756e3a", 3, this, value)
                return
            }

            field = value
        }

    var title: String = ""
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-15756e3a", 4)) {
                return director.invocationDispatch("-15756e3a", 4, this, *EmptyArgs.EMPTY) as String
            }

            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("-15756e3a", 5)) {
                director.invocationDispatch("-15756e3a", 5, this, value)
                return
            }

            field = value
        }

    var type: String = ""
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-15756e3a", 6)) {
                return director.invocationDispatch("-15756e3a", 6, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("-15756e3a", 7)) {
                director.invocationDispatch("-15756e3a", 7, this, value)
                return
            }
            field = value
        }

    var content: String = ""
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-15756e3a", 8)) {
                return director.invocationDispatch("-15756e3a", 8, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("-15756e3a", 9)) {
                director.invocationDispatch("-15756e3a", 9, this, value)
                return
            }
            field = value
        }

    var url: String = ""
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-15756e3a", 10)) {
                return director.invocationDispatch("-15756e3a", 10, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("-15756e3a", 11)) {
                director.invocationDispatch("-15756e3a", 11, this, value)
                return
            }
            field = value
        }

    var imagesString: String = ""
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-15756e3a", 12)) {
                return director.invocationDispatch("-15756e3a", 12, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("-15756e3a", 13)) {
                director.invocationDispatch("-15756e3a", 13, this, value)
                return
            }
            field = value
        }

    /**
     * The suppression covers the unchecked cast from the dispatch result to List<String>, whose
     * element type cannot be checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    var images: List<String> = ArrayList()
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-15756e3a", 14)) {
                return director.invocationDispatch("-15756e3a", 14, this, *EmptyArgs.EMPTY) as List<String>
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("-15756e3a", 15)) {
                director.invocationDispatch("-15756e3a", 15, this, value)
                return
            }
            field = value
        }

    /**
     * Declared as a val with an initializer, so outside a redirect this getter returns the empty
     * string it was given.
     */
    val actionName: String = ""
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-15756e3a", 17)) {
                return director.invocationDispatch("-15756e3a", 17, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }

    /**
     * The reference is fixed, but the map itself is mutable, so callers can add tracking entries
     * in place; a redirected getter may hand back a different map.
     */
    @Suppress("UNCHECKED_CAST")
    val trackData: MutableMap<String, Any?> = mutableMapOf()
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-15756e3a", 18)) {
                return director.invocationDispatch("-15756e3a", 18, this, *EmptyArgs.EMPTY) as MutableMap<String, Any?>
            }
            return field
        }

    /**
     * Unlike the other string properties, its getter and setter use indices 19 and 20, after the
     * read-only members.
     */
    var action_type: String = ""
        get() {
            val director = m__m
            if (director != null && director.isRedirect("-15756e3a", 19)) {
                return director.invocationDispatch("-15756e3a", 19, this, *EmptyArgs.EMPTY) as String
            }
            return field
        }
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect("-15756e3a", 20)) {
                director.invocationDispatch("-15756e3a", 20, this, value)
                // As in the other setters, a redirect leaves the action_type field unchanged.
                return
            }
            field = value
        }
}
