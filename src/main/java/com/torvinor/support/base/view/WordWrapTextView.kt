/*
 * Breaks the view's text at whitespace so that each line fits inside the padded width. onMeasure
 * lets TextView measure first. Then, if the text or the measured width differs from the last pass,
 * it replaces the text with the output of getWidthFitString, which splits off the longest leading
 * run of words that fits and recurses on the rest. The cached fields keep the unwrapped source, so
 * the view's own wrapped output is not mistaken for new text.
 */
package com.torvinor.support.base.view

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 按空白处分词，并根据控件宽度自动换行
 */
class WordWrapTextView : TextView {

    private var lastWrapText: String? = ""

    private var lastSourceText: String? = ""

    private var lastWrapWidth = -1

    constructor(context: Context?) : super(context)

    /**
     * Example: if "a b" fits the width but "a b c" does not, the loop stops at i = 2, drops "c"
     * and returns "a b\n" plus the wrapped remainder. The input comes back unchanged when it
     * already fits or when fewer than two words fit on the first line.
     */
    private fun getWidthFitString(nwrap: String): String {
        if (m__m != null && m__m!!.isRedirect(1)) {
            return m__m!!.invocationDispatch(
                1,
                this@WordWrapTextView,
                arrayOf(nwrap)
            ) as String
        }
        var wrap = nwrap
        val w = measuredWidth - paddingLeft - paddingRight
        if (paint.measureText(wrap) > w) {
            val str =
                Regex("\\s").split(nwrap, 0)
            val lineStr: MutableList<String?> = ArrayList()
            var i = 0
            while (i < str.size) {
                lineStr.add(str[i])
                val lineTmp = TextUtils.join(" ", lineStr)
                if (paint.measureText(lineTmp) > w) {
                    break
                }
                i++
            }
            if (i > 1 && i < str.size) {
                lineStr.removeAt(lineStr.size - 1)
                val line = TextUtils.join(" ", lineStr)
                val remain: MutableList<String?> = ArrayList()
                for (k in i until str.size) {
                    remain.add(str[k])
                }
                val remainStr = TextUtils.join(" ", remain)
                wrap = line + "\n" + getWidthFitString(remainStr)
            } else {
                wrap = nwrap
            }
        }
        return wrap
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (m__m != null && m__m!!.isRedirect(0)) {
            m__m!!.invocationDispatch(
                0,
                this@WordWrapTextView,
                arrayOf(widthMeasureSpec, heightMeasureSpec)
            )
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // An empty cache counts as changed, so the first measure always wraps.
        val textChanged = TextUtils.isEmpty(lastWrapText) || !TextUtils.equals(
                lastWrapText,
                text
            )
        if (textChanged || lastWrapWidth != measuredWidth) {
            if (textChanged) {
                lastSourceText = text.toString()
            }
            lastWrapWidth = measuredWidth
            // Wraps from lastSourceText rather than the current text, so a new width starts again
            // from the unwrapped words.
            text = getWidthFitString(lastSourceText ?: "")
            lastWrapText = text.toString()
        }
    }

    companion object {
        /**
         * When set and isRedirect reports true for a method's index, that method hands its
         * arguments to invocationDispatch instead of running its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
