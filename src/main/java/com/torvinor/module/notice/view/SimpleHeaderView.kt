/*
 * Builds a fixed three-part header bar inside a RelativeLayout: a back icon pinned to the left,
 * the title text centred, and a close icon pinned to the right. Every size is in design pixels
 * converted through getPx. The init block creates and adds the views once, and it picks the button
 * widths from the orientation at construction time, so a later rotation does not resize them
 * unless the view is rebuilt. A tap on either icon calls whatever lambda backListener or
 * closeListener holds at that moment, so callers can assign handlers after construction. setHeader
 * replaces the title text later.
 */
package com.torvinor.module.notice.view

import android.content.Context
import android.content.res.Configuration
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Icon
import com.torvinor.support.base.Text
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.view.ViewUtils

class SimpleHeaderView(context: Context, titleName: String) : RelativeLayout(context) {

    /**
     * Both listeners start as empty lambdas, so a tap before a caller assigns a handler does
     * nothing instead of failing.
     */
    var backListener = {}
    var closeListener = {}

    /**
     * Converts a design-size value to real pixels. Every width and icon size in this view goes
     * through it; for example, each icon is requested at getPx(34) square.
     */
    private fun getPx(px: Int): Int {
        return ScreenUtils.getDesignPx(context, px)
    }

    /**
     * This is declared above init, so its null initializer runs first and the assignment in init
     * stands. Kotlin runs initializers in source order, so moving this below init would reset the
     * title to null.
     */
    var title: TextView? = null

    init {
        val backButton = ImageView(context)
        val backParams: LayoutParams
        // In portrait the back slot is 82 design px wide and in landscape 114. The close slot
        // below uses the same split with 92 and 124.
        if (isScreenOriatationPortrait(context)) {
            backParams = LayoutParams(getPx(82), LayoutParams.MATCH_PARENT)
        } else {
            backParams = LayoutParams(getPx(114), LayoutParams.MATCH_PARENT)
        }
        backButton.layoutParams = backParams
        val drawableNormal = DrawableUtils.getDrawable(
            context,
            Icon.getIcon("sdk/img/webview_nav_left_default.png"),
            getPx(34), getPx(34)
        )
        val drawablePressed = DrawableUtils.getDrawable(
            context,
            Icon.getIcon("sdk/img/webview_nav_left_pressed.png"),
            getPx(34), getPx(34)
        )
        // The normal and pressed images are combined into one drawable, so the pressed look comes
        // from the drawable state rather than from click code.
        backButton.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                drawableNormal, drawablePressed
            )
        )
        backButton.scaleType = ImageView.ScaleType.CENTER_INSIDE

        backButton.setOnClickListener {
            backListener()
        }
        // The rule is added to the params object already set on the button. It still takes effect
        // because addView runs afterwards and lays the button out with that same object.
        backParams.addRule(CENTER_VERTICAL)
        addView(backButton)

        title = ViewUtils.createTextView(
            context,
            getPx(Text.SIZE_24),
            -0xcccccd, titleName
        )
        val titleParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        title?.layoutParams = titleParams
        titleParams.addRule(CENTER_IN_PARENT)
        addView(title)


        val closeButton = ImageView(context)
        val closeParams: LayoutParams
        if (isScreenOriatationPortrait(context)) {
            closeParams = LayoutParams(getPx(92), LayoutParams.MATCH_PARENT)
        } else {
            closeParams = LayoutParams(getPx(124), LayoutParams.MATCH_PARENT)
        }
        closeButton.layoutParams = closeParams
        val drawableNormal2 = DrawableUtils.getDrawable(
            context,
            Icon.getIcon("sdk/img/webview_nav_close_default.png"),
            getPx(34), getPx(34)
        )
        val drawablePressed2 = DrawableUtils.getDrawable(
            context,
            Icon.getIcon("sdk/img/webview_nav_close_pressed.png"),
            getPx(34), getPx(34)
        )
        closeButton.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                drawableNormal2, drawablePressed2
            )
        )
        closeButton.scaleType = ImageView.ScaleType.CENTER_INSIDE

        // Aligning to the right puts the close icon at the opposite edge from the back icon, which
        // leaves the centred title between them.
        closeParams.addRule(ALIGN_PARENT_RIGHT)
        closeParams.addRule(CENTER_VERTICAL)
        closeButton.setOnClickListener {
            closeListener()
        }
        addView(closeButton)
    }

    private fun isScreenOriatationPortrait(context: Context): Boolean {

        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * The safe call skips the update if title is null.
     */
    fun setHeader(header: String) {
        title?.let { it.text = header }
    }

}
