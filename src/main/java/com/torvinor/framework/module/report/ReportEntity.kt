/*
 * Report record holding an application id and name, a message id, an event time in seconds, a
 * fixed event id and name, and an UploadContent body. Each getter, setter and toString consults
 * the shared companion director m__m under its own index, from 0 through 12. When that index is
 * redirected, the call goes to invocationDispatch; otherwise it reads or writes the backing field.
 */
package com.torvinor.framework.module.report

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class ReportEntity {

    /**
     * Shared by all instances, so one assignment redirects accessors on every ReportEntity at
     * once.
     */
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * For read-write properties the getter takes an even index and its setter the next odd one, so
     * applicationId uses 0 and 1, and uploadContent uses 10 and 11.
     */
    var applicationId = 0
        @Suppress("FunctionName")
        get() {
            val director = m__m
            return if (director != null && director.isRedirect(0)) {
                director.invocationDispatch(0, this, EmptyArgs.EMPTY) as Int
            } else {
                field
            }
        }

        @Suppress("FunctionName")
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(1)) {
                director.invocationDispatch(1, this, arrayOf<Any?>(value))
            } else {
                field = value
            }
        }

    var applicationName = ""
        @Suppress("FunctionName")
        get() {
            val director = m__m
            return if (director != null && director.isRedirect(2)) {
                director.invocationDispatch(2, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }

        @Suppress("FunctionName")
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(3)) {
                director.invocationDispatch(3, this, arrayOf<Any?>(value))
            } else {
                field = value
            }
        }

    var msgId = ""
        @Suppress("FunctionName", "LocalVariableName")
        get() {
            val director = m__m
            return if (director != null && director.isRedirect(4)) {
                director.invocationDispatch(4, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }

        @Suppress("FunctionName", "LocalVariableName")
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(5)) {
                director.invocationDispatch(5, this, arrayOf<Any?>(value))
            } else {
                field = value
            }
        }

    /**
     * Set once at construction. Dividing milliseconds by 1000 truncates to whole seconds, so
     * 12345678 ms becomes "12345"; the value is stored as a String, not a number.
     */
    var eventTime = (System.currentTimeMillis() / 1000).toString()
        @Suppress("FunctionName")
        get() {
            val director = m__m
            return if (director != null && director.isRedirect(6)) {
                director.invocationDispatch(6, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }

        @Suppress("FunctionName")
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(7)) {
                director.invocationDispatch(7, this, arrayOf<Any?>(value))
            } else {
                field = value
            }
        }

    /**
     * Read-only with index 8 and no setter; every instance reports the same value unless the
     * getter is redirected.
     */
    val eventId = 100004
        get() {
            val director = m__m
            return if (director != null && director.isRedirect(8)) {
                director.invocationDispatch(8, this, EmptyArgs.EMPTY) as Int
            } else {
                field
            }
        }

    /**
     * Read-only with index 9 and no setter, fixed for every instance.
     */
    val eventName = "ClientReport"
        get() {
            val director = m__m
            return if (director != null && director.isRedirect(9)) {
                director.invocationDispatch(9, this, EmptyArgs.EMPTY) as String
            } else {
                field
            }
        }

    /**
     * Each entity starts with its own new UploadContent instance.
     */
    var uploadContent = UploadContent()
        @Suppress("FunctionName")
        get() {
            val director = m__m
            return if (director != null && director.isRedirect(10)) {
                director.invocationDispatch(10, this, EmptyArgs.EMPTY) as UploadContent
            } else {
                field
            }
        }

        @Suppress("FunctionName")
        set(value) {
            val director = m__m
            if (director != null && director.isRedirect(11)) {
                director.invocationDispatch(11, this, arrayOf<Any?>(value))
            } else {
                field = value
            }
        }

    @Suppress("FunctionName")
    override fun toString(): String {
        // Values are read through their getters, so redirected getters change the printed text
        // too; uploadContent is printed through its own toString.
        val director = m__m
        return if (director != null && director.isRedirect(12)) {
            director.invocationDispatch(12, this, EmptyArgs.EMPTY) as String
        } else {
            "ReportEntity(applicationId=$applicationId, applicationName='$applicationName', msgId='$msgId'," +
                    " eventTime='$eventTime', eventId=$eventId, eventName='$eventName', uploadContent=$uploadContent)"
        }
    }
}
