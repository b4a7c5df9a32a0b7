/*
 * Builds a header bar in code with a back button at the left edge, a centered title and a close
 * button at the right edge, each vertically centered in this RelativeLayout. Both click handlers
 * call backListener or closeListener at the moment of the tap, so the owner can assign or replace
 * these lambdas at any time after construction. Until then, taps do nothing. Button widths are
 * chosen once from the orientation at construction, so a later rotation does not resize them.
 * setHeader changes the title text afterwards.
 */
package com.torvinor.module.ua.view

import android.content.Context
import android.content.res.Configuration
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaRen.support.view.ViewUtils

class SimpleHeaderView(
    context: Context,
    titleName: String
) : RelativeLayout(context) {
    var backListener: () -> Unit = {}

    private fun getPx(px750: Int) = ScreenUtils.getDesignPx(context, px750)
    /**
     * Only ORIENTATION_PORTRAIT counts as portrait; landscape and an undefined orientation both
     * get the wider button sizes below.
     */
    private fun isScreenOriatationPortrait(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    var closeListener: () -> Unit = {}
    /**
     * Assigned in init and later updated through setHeader.
     */
    var title: TextView? = null

    init {
        val back = ImageView(context)
        // With no horizontal rule, the back button stays at the layout's default left edge and
        // only gets CENTER_VERTICAL below.
        back.layoutParams = if (isScreenOriatationPortrait(context)) {
            LayoutParams(getPx(82), LayoutParams.MATCH_PARENT)
        } else {
            LayoutParams(getPx(114), LayoutParams.MATCH_PARENT)
        }
        // newClickedDrawable pairs a default and a pressed image, each requested at getPx(34)
        // square. That is smaller than either button width, so CENTER_INSIDE centers the icon
        // without enlarging it.
        back.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(
                    context,
                    "sdk/img/webview_nav_left_default.png",
                    getPx(34),
                    getPx(34)
                ),
                DrawableUtils.getDrawable(
                    context,
                    "sdk/img/webview_nav_left_pressed.png",
                    getPx(34),
                    getPx(34)
                ),
            )
        )
        back.scaleType = ImageView.ScaleType.CENTER_INSIDE
        back.setOnClickListener{
            backListener()
        }
        (back.layoutParams as LayoutParams).addRule(RelativeLayout.CENTER_VERTICAL)
        addView(back)

        title = ViewUtils.createTextView(context, getPx(Text.SIZE_26), -0xcccccd, titleName);
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // The rule is added to params after setLayoutParams. It still takes effect because it
        // changes the same object before addView.
        title?.setLayoutParams(params)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        addView(title)

        val close = ImageView(context)
        close.layoutParams = if (isScreenOriatationPortrait(context)) {
            LayoutParams(getPx(92), LayoutParams.MATCH_PARENT)
        } else {
            LayoutParams(getPx(124), LayoutParams.MATCH_PARENT)
        }
        close.setImageDrawable(
            DrawableUtils.newClickedDrawable(
                DrawableUtils.getDrawable(
                    context,
                    "sdk/img/webview_nav_close_default.png",
                    getPx(34),
                    getPx(34)
                ),
                DrawableUtils.getDrawable(
                    context,
                    "sdk/img/webview_nav_close_pressed.png",
                    getPx(34),
                    getPx(34)
                )
            )
        )
        close.scaleType = ImageView.ScaleType.CENTER_INSIDE
        (close.layoutParams as LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        (close.layoutParams as LayoutParams).addRule(RelativeLayout.CENTER_VERTICAL)
        close.setOnClickListener {
            closeListener()
        }
        addView(close)
    }

    /**
     * Does nothing if title is null.
     */
    fun setHeader(header: String) {
        title?.text = header
    }
}
