/*
 * Holds one optional callback per activity lifecycle event. A callback can be set by assigning the
 * property or by calling the registration function of the same name. Every property getter and
 * setter, and every registration function, first asks the shared m__m director whether its index
 * under the fixed key is redirected; if so the director handles the access, otherwise the backing
 * field is read or written. Getters use even indices and setters odd indices from 0 to 13, and the
 * registration functions use 14 to 20, so each access point has its own index. A registration
 * function writes through the property setter, so one registration can pass two redirect checks.
 */
package ui.border

import android.app.Activity
import android.os.Bundle
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Casting the dispatcher's Any? result to a function type checks only the function arity at
 * runtime because parameter types are erased, so a mismatched callback fails only when it is
 * invoked.
 */
@Suppress("UNCHECKED_CAST")
open class ActivityCallbacks {

    /**
     * Null means no callback is registered. A redirected getter can report a value different from
     * the field, and a redirected setter leaves the field unchanged.
     */
    var onCreate: ((Activity, Bundle) -> Unit)? = null
        get() {
            val m = m__m
            if (m != null && m.isRedirect("4292b6b6", 0)) {
                // For example, with index 0 redirected the field is ignored and the dispatcher's
                // result is returned even when it is null.
                return m.invocationDispatch("4292b6b6", 0, this) as ((Activity, Bundle) -> Unit)?
            }
            return field
        }
        set(value) {
            val m = m__m
            if (m != null && m.isRedirect("4292b6b6", 1)) {
                m.invocationDispatch("4292b6b6", 1, this, value)
                // Returning here skips the field write, so a later read without a redirect still
                // sees the previous callback.
                return
            }
            field = value
        }

    /**
     * Uses indices 2 and 3; each following property takes the next pair, ending with onStart at 12
     * and 13.
     */
    var onDestroy: ((Activity) -> Unit)? = null
        get() {
            val m = m__m
            if (m != null && m.isRedirect("4292b6b6", 2)) {
                return m.invocationDispatch("4292b6b6", 2, this) as ((Activity) -> Unit)?
            }
            return field
        }
        set(value) {
            val m = m__m
            if (m != null && m.isRedirect("4292b6b6", 3)) {
                m.invocationDispatch("4292b6b6", 3, this, value)
                return
            }
            field = value
        }

    var onResume: ((Activity) -> Unit)? = null
        get() {
            val m = m__m
            if (m != null && m.isRedirect("4292b6b6", 4)) {
                return m.invocationDispatch("4292b6b6", 4, this) as ((Activity) -> Unit)?
            }
            return field
        }
        set(value) {
            val m = m__m
            if (m != null && m.isRedirect("4292b6b6", 5)) {
                m.invocationDispatch("4292b6b6", 5, this, value)
                return
            }
            field = value
        }

    var onPause: ((Activity) -> Unit)? = null
        get() {
            val m = m__m
            if (m != null && m.isRedirect("4292b6b6", 6)) {
                return m.invocationDispatch("4292b6b6", 6, this) as ((Activity) -> Unit)?
            }
            return field
        }
        set(value) {
            val m = m__m
            if (m != null && m.isRedirect("4292b6b6", 7)) {
                m.invocationDispatch("4292b6b6", 7, this, value)
                return
            }
            field = value
        }

    var onStop: ((Activity) -> Unit)? = null
        get() {
            val m = m__m
            if (m != null && m.isRedirect("4292b6b6", 8)) {
                return m.invocationDispatch("4292b6b6", 8, this) as ((Activity) -> Unit)?
            }
            return field
        }
        set(value) {
            val m = m__m
            if (m != null && m.isRedirect("4292b6b6", 9)) {
                m.invocationDispatch("4292b6b6", 9, this, value)
                return
            }
            field = value
        }

    /**
     * Takes a Bundle like onCreate, so its getter casts to the two-argument function type.
     */
    var onSaveInstanceState: ((Activity, Bundle) -> Unit)? = null
        get() {
            val m = m__m
            if (m != null && m.isRedirect("4292b6b6", 10)) {
                return m.invocationDispatch("4292b6b6", 10, this) as ((Activity, Bundle) -> Unit)?
            }
            return field
        }
        set(value) {
            val m = m__m
            if (m != null && m.isRedirect("4292b6b6", 11)) {
                m.invocationDispatch("4292b6b6", 11, this, value)
                return
            }
            field = value
        }

    var onStart: ((Activity) -> Unit)? = null
        get() {
            val m = m__m
            if (m != null && m.isRedirect("4292b6b6", 12)) {
                return m.invocationDispatch("4292b6b6", 12, this) as ((Activity) -> Unit)?
            }
            return field
        }
        set(value) {
            val m = m__m
            if (m != null && m.isRedirect("4292b6b6", 13)) {
                m.invocationDispatch("4292b6b6", 13, this, value)
                return
            }
            field = value
        }


    /**
     * The property and this function share a name without clashing because the property compiles
     * to getOnCreate and setOnCreate. When index 14 is not redirected, the assignment goes through
     * the property setter, which still checks index 1 before writing the field.
     */
    open fun onCreate(obj: (Activity, Bundle) -> Unit) {
        val m = m__m
        if (m != null && m.isRedirect("4292b6b6", 14)) {
            m.invocationDispatch("4292b6b6", 14, this, obj)
            return
        }
        this.onCreate = obj
    }

    /**
     * Like the other registration functions this replaces any earlier callback instead of adding
     * to it, and passing a new one drops the old.
     */
    open fun onDestroy(obj: (Activity) -> Unit) {
        val m = m__m
        if (m != null && m.isRedirect("4292b6b6", 15)) {
            m.invocationDispatch("4292b6b6", 15, this, obj)
            return
        }
        this.onDestroy = obj
    }

    open fun onResume(obj: (Activity) -> Unit) {
        val m = m__m
        if (m != null && m.isRedirect("4292b6b6", 16)) {
            m.invocationDispatch("4292b6b6", 16, this, obj)
            return
        }
        this.onResume = obj
    }

    open fun onPause(obj: (Activity) -> Unit) {
        val m = m__m
        if (m != null && m.isRedirect("4292b6b6", 17)) {
            m.invocationDispatch("4292b6b6", 17, this, obj)
            return
        }
        this.onPause = obj
    }

    open fun onStop(obj: (Activity) -> Unit) {
        val m = m__m
        if (m != null && m.isRedirect("4292b6b6", 18)) {
            m.invocationDispatch("4292b6b6", 18, this, obj)
            return
        }
        this.onStop = obj
    }

    open fun onSaveInstanceState(obj: (Activity, Bundle) -> Unit) {
        val m = m__m
        if (m != null && m.isRedirect("4292b6b6", 19)) {
            m.invocationDispatch("4292b6b6", 19, this, obj)
            return
        }
        this.onSaveInstanceState = obj
    }

    /**
     * Index 20 is the highest used under this key; a new accessor needs an index not already taken
     * by the getters, setters or other registration functions.
     */
    open fun onStart(obj: (Activity) -> Unit) {
        val m = m__m
        if (m != null && m.isRedirect("4292b6b6", 20)) {
            m.invocationDispatch("4292b6b6", 20, this, obj)
            return
        }
        this.onStart = obj
    }

    /**
     * Shared by every instance, so one director controls the routing of all ActivityCallbacks
     * objects at once.
     */
    companion object {
        // Hotfix redirect hook, set by the patch runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
