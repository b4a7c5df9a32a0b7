/*
 * A BaseDialog that shows up to two text lines, a message and a remark, each with its own gravity
 * and color resource. The properties are read once, in onAttachedToWindow, which shows each
 * non-blank text in its TextView and hides a blank one. onCreate sets the layout before calling
 * BaseDialog's onCreate. Every accessor and override first asks rd whether to redirect, using one
 * key and a distinct index from 0 to 13.
 */
package app.dialog2

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import app.config2.ResourceIds
import app.util2.getColorCompat
import app.util.setGone
import app.util.setVisible
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

/**
 * Dialog showing a message text and a remark text
 */
open class MessageRemarkDialog(activity: Activity) : BaseDialog(activity) {
    /**
     * Null by default; each accessor then simply stores or returns its backing field.
     */
    companion object {
        // runtime director
        @JvmField
        var rd: RuntimeDirector? = null
    }

    /**
     * Uses indexes 0 and 1. The value is read only in onAttachedToWindow, so a change made after
     * the dialog is attached shows only when it is attached again.
     */
    var message: CharSequence = ""
        get() {
            val rd = rd
            if (rd != null && rd.isRedirect("58ef75af", 0)) {
                return rd.invocationDispatch("58ef75af", 0, this, *EmptyArgs.EMPTY) as CharSequence
            }
            return field
        }
        set(value) {
            val rd = rd
            if (rd != null && rd.isRedirect("58ef75af", 1)) {
                rd.invocationDispatch("58ef75af", 1, this, value)
                return
            }
            field = value
        }

    /**
     * The JVM name avoids a clash with the property's own setter, which already compiles to
     * setMessage(CharSequence).
     */
    @JvmName("setMessageText")
    fun setMessage(message: CharSequence) {
        this.message = message
    }

    var remark: CharSequence = ""
        get() {
            val rd = rd
            if (rd != null && rd.isRedirect("58ef75af", 2)) {
                return rd.invocationDispatch("58ef75af", 2, this, *EmptyArgs.EMPTY) as CharSequence
            }
            return field
        }
        set(value) {
            val rd = rd
            if (rd != null && rd.isRedirect("58ef75af", 3)) {
                rd.invocationDispatch("58ef75af", 3, this, value)
                return
            }
            field = value
        }

    /**
     * A Gravity value applied to the message view only when the message is shown; centered by
     * default.
     */
    var messageGravity = Gravity.CENTER
        get() {
            val rd = rd
            if (rd != null && rd.isRedirect("58ef75af", 4)) {
                return rd.invocationDispatch("58ef75af", 4, this, *EmptyArgs.EMPTY) as Int
            }
            return field
        }
        set(value) {
            val rd = rd
            if (rd != null && rd.isRedirect("58ef75af", 5)) {
                rd.invocationDispatch("58ef75af", 5, this, value)
                return
            }
            field = value
        }

    var remarkGravity = Gravity.CENTER
        get() {
            val rd = rd
            if (rd != null && rd.isRedirect("58ef75af", 6)) {
                return rd.invocationDispatch("58ef75af", 6, this, *EmptyArgs.EMPTY) as Int
            }
            return field
        }
        set(value) {
            val rd = rd
            if (rd != null && rd.isRedirect("58ef75af", 7)) {
                rd.invocationDispatch("58ef75af", 7, this, value)
                return
            }
            field = value
        }

    /**
     * Holds a color resource id, not a color value; onAttachedToWindow resolves it with
     * getColorCompat against the activity.
     */
    var messageColor = ResourceIds.Colors.gray_gray02
        get() {
            val rd = rd
            if (rd != null && rd.isRedirect("58ef75af", 8)) {
                return rd.invocationDispatch("58ef75af", 8, this, *EmptyArgs.EMPTY) as Int
            }
            return field
        }
        set(value) {
            val rd = rd
            if (rd != null && rd.isRedirect("58ef75af", 9)) {
                rd.invocationDispatch("58ef75af", 9, this, value)
                return
            }
            field = value
        }

    /**
     * Also a resource id, resolved the same way as messageColor.
     */
    var remarkColor = ResourceIds.Colors.function_error
        get() {
            val rd = rd
            if (rd != null && rd.isRedirect("58ef75af", 10)) {
                return rd.invocationDispatch("58ef75af", 10, this, *EmptyArgs.EMPTY) as Int
            }
            return field
        }
        set(value) {
            val rd = rd
            if (rd != null && rd.isRedirect("58ef75af", 11)) {
                rd.invocationDispatch("58ef75af", 11, this, value)
                return
            }
            field = value
        }

    override fun onAttachedToWindow() {
        val rd = rd
        if (rd != null && rd.isRedirect("58ef75af", 12)) {
            rd.invocationDispatch("58ef75af", 12, this, *EmptyArgs.EMPTY)
            return
        }
        super.onAttachedToWindow()

        val messageView = contentLayout.findViewById<TextView>(ResourceIds.IdResources.tv_message)
        val remarkView = contentLayout.findViewById<TextView>(ResourceIds.IdResources.tv_remark)

        // isNotBlank treats whitespace-only text as empty, so a message of a single space hides
        // the view instead of showing a blank line.
        if (message.isNotBlank()) {
            messageView.setVisible()
            messageView.gravity = messageGravity
            messageView.text = this.message
            messageView.setTextColor(getColorCompat(activity, messageColor))
        } else {
            messageView.setGone()
        }

        // The remark is handled on its own, so either line, both or neither can end up visible.
        if (remark.isNotBlank()) {
            remarkView.setVisible()
            remarkView.gravity = remarkGravity
            remarkView.text = this.remark
            remarkView.setTextColor(getColorCompat(activity, remarkColor))
        } else {
            remarkView.setGone()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val rd = rd
        if (rd != null && rd.isRedirect("58ef75af", 13)) {
            rd.invocationDispatch("58ef75af", 13, this, savedInstanceState)
            return
        }
        // The layout is set before super.onCreate, so BaseDialog's onCreate runs with it already
        // in place. onAttachedToWindow later looks up tv_message and tv_remark in contentLayout.
        setContentView(ResourceIds.Layouts.dialog_message_remark)
        super.onCreate(savedInstanceState)
    }

}
