/*
 * Builds a scrollable dialog body listing the parent and teen steps of an age-gate email process
 * as styled text. getContentView is the entry point: it styles the inherited parent view, then
 * wraps the list from createDetailView in a ScrollView inside a vertical LinearLayout with
 * margins. createDetailView assembles title lines, bullet lines and a closing tip from localized
 * strings fetched through OSTools.getString. Every margin, padding and text size passes through
 * getDesignPx, so the layout scales with the device's shorter screen side. Each method first
 * offers its call to the static m__m director and builds views itself only when no redirect is
 * taken.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.view

import res.OverseaLoginIds

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.constants.Icon
import Shared.EmptyArgs

class AgeViewDetailLayout(activity: Activity) : SimpleLayout(
    activity,
    OSTools.getString("payment_age_gate_email_process_title"),
    true,
    -2,
    false,
    false
) {
    /**
     * Each method checks this field with its own fixed index, from 0 for getContentView to 5 for
     * getDesignPx. When the field is non-null and isRedirect returns true for that index, the
     * method returns the cast result of invocationDispatch and skips its own body.
     */
    companion object {
        // Hotfix redirect hook
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Creates the closing note under the list: full-width wrapping text in the cipher-text colour,
     * kept apart from the row above by a scaled top margin.
     */
    private fun createBottomTips(content: String): TextView {
        m__m?.let { director ->
            if (director.isRedirect(4)) {
                return director.invocationDispatch(4, this, arrayOf<Any>(content)) as TextView
            }
        }
        val textView = WordWrapTextView(context)
        textView.layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
            topMargin = getDesignPx(15)
        }
        textView.text = content
        textView.gravity = Gravity.START
        textView.setTextColor(UIConfigCenter.Colors.CIPHER_TEXT)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_24).toFloat())
        return textView
    }

    /**
     * Creates one bullet row: a fixed "•" glyph with small scaled margins and padding, followed by
     * the content text in the subtitle colour.
     */
    private fun createDetailLine(content: String): LinearLayout {
        m__m?.let { director ->
            if (director.isRedirect(3)) {
                return director.invocationDispatch(3, this, arrayOf<Any>(content)) as LinearLayout
            }
        }
        val linearLayout = LinearLayout(context)
        linearLayout.layoutParams = LinearLayout.LayoutParams(-1, -2)
        linearLayout.orientation = LinearLayout.HORIZONTAL

        val bulletView = TextView(context)
        val bulletViewLayoutParams = LinearLayout.LayoutParams(-2, -2).apply {
            leftMargin = getDesignPx(5)
            rightMargin = getDesignPx(5)
        }

        bulletView.layoutParams = bulletViewLayoutParams
        bulletView.setPadding(getDesignPx(2), getDesignPx(2), getDesignPx(2), getDesignPx(2))
        bulletView.text = "•"
        bulletView.gravity = Gravity.START
        bulletView.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        bulletView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_24).toFloat())
        linearLayout.addView(bulletView)

        val contentTextView = WordWrapTextView(context)
        // A zero width with weight 1 gives the text all the width the bullet leaves free, so long
        // content wraps beside the bullet instead of pushing it out of the row.
        contentTextView.layoutParams = LinearLayout.LayoutParams(0, -2, 1.0f)
        contentTextView.text = content
        contentTextView.gravity = Gravity.START
        contentTextView.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_24).toFloat())
        linearLayout.addView(contentTextView)

        return linearLayout
    }

    /**
     * Children are added in display order: parent title, three parent lines, teen title, one teen
     * line, then the bottom tip. Reordering these calls reorders the visible list.
     */
    private fun createDetailView(): LinearLayout {
        m__m?.let { director ->
            if (director.isRedirect(1)) {
                return director.invocationDispatch(1, this, EmptyArgs.EMPTY) as LinearLayout
            }
        }

        val detailLayout = LinearLayout(context)
        detailLayout.layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
            leftMargin = getDesignPx(20)
            rightMargin = getDesignPx(20)
            topMargin = getDesignPx(15)
            bottomMargin = getDesignPx(20)
        }
        detailLayout.id = OverseaLoginIds.Id2.text_oversea_age_gate_email_input_description
        detailLayout.orientation = LinearLayout.VERTICAL
        detailLayout.addView(createTitleLine(OSTools.getString("payment_age_gate_email_process_parent_title")))
        detailLayout.addView(createDetailLine(OSTools.getString("payment_age_gate_email_process_parent_text1")))
        detailLayout.addView(createDetailLine(OSTools.getString("payment_age_gate_email_process_parent_text2")))
        detailLayout.addView(createDetailLine(OSTools.getString("payment_age_gate_email_process_parent_text3")))
        detailLayout.addView(createTitleLine(OSTools.getString("payment_age_gate_email_process_teen_title")))
        detailLayout.addView(createDetailLine(OSTools.getString("payment_age_gate_email_process_teen_text1")))
        detailLayout.addView(createBottomTips(OSTools.getString("payment_age_gate_email_process_bottom_text")))
        return detailLayout
    }

    /**
     * Creates a section heading as full-width wrapping text with no margin of its own. Its text
     * size matches the body rows, so only the title colour sets it apart.
     */
    private fun createTitleLine(content: String): TextView {
        m__m?.let { director ->
            if (director.isRedirect(2)) {
                return director.invocationDispatch(2, this, arrayOf<Any>(content)) as TextView
            }
        }
        val textView = WordWrapTextView(context)
        textView.layoutParams = LinearLayout.LayoutParams(-1, -2)
        textView.text = content
        textView.gravity = Gravity.START
        textView.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_24).toFloat())
        return textView
    }

    override fun getContentView(): View {
        m__m?.let { director ->
            if (director.isRedirect(0)) {
                return director.invocationDispatch(0, this, EmptyArgs.EMPTY) as View
            }
        }

        val drawable = DrawableUtils.createNinePatch(
            context,
            Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")
        )
        // If the nine-patch cannot be created, parent keeps the background it already had.
        if (drawable != null) {
            parent.background = drawable
        }
        parent.id = OverseaLoginIds.Id2.layout_oversea_age_gate_email_input
        val contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL
        contentLayout.layoutParams = LinearLayout.LayoutParams(-1, -1).apply {
            leftMargin = getDesignPx(40)
            rightMargin = getDesignPx(40)
            topMargin = getDesignPx(10)
            bottomMargin = getDesignPx(40)
        }
        val scrollView = ScrollView(context)
        scrollView.isVerticalScrollBarEnabled = false
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, so the scroll view's height
        // follows the list. Rule 14 is RelativeLayout.CENTER_HORIZONTAL.
        scrollView.layoutParams = RelativeLayout.LayoutParams(-1, -2).apply {
            addRule(14)
        }
        scrollView.background = DrawableUtils.createNinePatch(
            context,
            Icon.getIconPath("sdk/img/m_info_bg_default.png")
        )
        // A ScrollView takes a single child, so the whole list is built as one LinearLayout and
        // added here.
        scrollView.addView(createDetailView())
        contentLayout.addView(scrollView)
        return contentLayout
    }

    // Scales a value from a 750-unit design width to the shorter side of the real display
    fun getDesignPx(value: Int): Int {
        m__m?.let { director ->
            if (director.isRedirect(5)) {
                return director.invocationDispatch(5, this, arrayOf<Any>(value)) as Int
            }
        }
        // The real metrics of the default display are read again on every call, and they include
        // the area taken by system decorations.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = windowManager.defaultDisplay
        val displayMetrics = DisplayMetrics()
        defaultDisplay.getRealMetrics(displayMetrics)

        // Using the smaller side makes the result the same in portrait and landscape. For example,
        // on a 1080x2340 display getDesignPx(20) is 1080 * (20 / 750.0) = 28.8, which toInt
        // truncates to 28, and getDesignPx(0) is 0.
        return (displayMetrics.heightPixels.coerceAtMost(displayMetrics.widthPixels) * (value / 750.0f)).toInt()
    }
}
