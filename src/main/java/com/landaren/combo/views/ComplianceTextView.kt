/*
 * Measures normally, then lays the same text out again with a StaticLayout built from the view's
 * paint, width and spacing settings. If the last line is exactly one CJK ideograph followed by one
 * listed punctuation mark, it inserts '\n' before the last character of the line above and assigns
 * the result as the new text. That assignment starts another measure pass, which lastAdjustedText
 * keeps from changing the text a second time. Any error during the check is printed and the text
 * is left as it is.
 */
package com.landaren.combo.views

import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView that avoids a last line holding only one Chinese character and a punctuation mark
 * by breaking the line before it one character earlier.
 */
class ComplianceTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Compared by string content, since the text this view assigns is a plain String.
     */
    private var lastAdjustedText: CharSequence? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Width available for text; it is zero or negative before the view has been sized, and
        // then no check runs.
        val width = measuredWidth - paddingLeft - paddingRight
        if (width <= 0) return

        val currentText = text ?: return
        if (currentText.isEmpty()) return

        val paint = paint ?: return
        val staticLayout = createStaticLayout(currentText, paint, width)

        val breakPosition = findBreakPositionRunSafe(staticLayout)

        // Example: lines "...ABCD" and "E。" give penultimateEnd just after D, so breakPosition
        // points at D and the new text reads "...ABC\nDE。", moving D down onto the last line.
        if (breakPosition > 0) {
            val newText = insertLineBreak(currentText, breakPosition)
            // Assigning text triggers another measure pass. Skipping text that already is the last
            // adjusted result avoids adjusting it again.
            if (currentText.toString() != lastAdjustedText?.toString()) {
                lastAdjustedText = newText
                text = newText
            }
        }
    }

    private fun createStaticLayout(
        text: CharSequence,
        paint: TextPaint,
        width: Int
    ): StaticLayout {

        // Uses the view's own line spacing and font padding, so the line breaks it finds follow
        // the same settings as the view.
        return StaticLayout(
            text,
            paint,
            width,
            Layout.Alignment.ALIGN_NORMAL,
            lineSpacingMultiplier,
            lineSpacingExtra,
            includeFontPadding
        )
    }

    /**
     * Any Throwable yields -1, which onMeasure treats the same as "no change needed".
     */
    private fun findBreakPositionRunSafe(layout: StaticLayout): Int {

        try {

            return findBreakPosition(layout)
        } catch (e: Throwable) {

            e.printStackTrace()
        }
        return -1
    }

    private fun findBreakPosition(layout: StaticLayout): Int {
        // Reads the view's current text rather than the layout's; within onMeasure they are the
        // same value.
        if (TextUtils.isEmpty(text)) {
            return -1
        }

        val lineCount = layout.lineCount
        if (lineCount < 2) {
            return -1
        }

        val lastLine = lineCount - 1
        val lineStart = layout.getLineStart(lastLine)
        val lineEnd = layout.getLineEnd(lastLine)

        // trim removes surrounding whitespace so only visible characters count; exactly two must
        // remain.
        val lineText = text.subSequence(lineStart, lineEnd).toString().trim()
        if (lineText.length != 2) {
            return -1
        }

        val firstChar = lineText[0]
        val secondChar = lineText[1]

        // Only ideograph then punctuation, in that order, qualifies: "E。" passes, while "。E" or
        // "ab" return -1.
        if (!isChineseCharacter(firstChar) || !isPunctuation(secondChar)) {
            return -1
        }

        val penultimateLine = lineCount - 2
        val penultimateStart = layout.getLineStart(penultimateLine)
        val penultimateEnd = layout.getLineEnd(penultimateLine)

        // If the line above holds only whitespace, moving its last character down would not help,
        // so no break is inserted.
        val penultimateText = text.subSequence(penultimateStart, penultimateEnd).toString().trim()

        return if (penultimateText.isNotEmpty()) {

            // 在倒数第二行的末尾插入换行
            penultimateEnd - 1
        } else {

            -1
        }
    }

    /**
     * Builds a plain String, so any spans or styling in the original text are not carried over.
     */
    private fun insertLineBreak(text: CharSequence?, position: Int): CharSequence {
        return StringBuilder().apply {
            append(text?.subSequence(0, position))
            append('\n')
            append(text?.subSequence(position, text.length))
        }.toString()
    }

    private fun isChineseCharacter(char: Char): Boolean {
        val ub = Character.UnicodeBlock.of(char)
        // A character counts when its Unicode block is one of the listed CJK ideograph blocks.
        return ub in listOf(
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS,
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A,
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B,
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_C,
            Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_D,
            Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS,
            Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT
        )
    }

    private fun isPunctuation(char: Char): Boolean {
        // Only these full-width marks count; ASCII punctuation such as "." or "," does not.
        val punctuationList = "，。、；：？！…—～“”‘’（）《》【】·"
        return char in punctuationList
    }
}
