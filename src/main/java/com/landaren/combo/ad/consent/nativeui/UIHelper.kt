/*
 * Provides shared helpers for the consent screens: converting design sizes to pixels, applying a
 * font to a view, and marking one phrase in a SpannableStringBuilder as a tappable, recolored,
 * resized link. Every member first asks runtimeDirector whether its own index is redirected. If it
 * is, the member hands its arguments to invocationDispatch and returns that result instead of
 * running its body. All link clicks share the one lastClickTime, so links made here debounce
 * against each other.
 */
package com.landaren.combo.ad.consent.nativeui

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.view.View
import com.landaRen.support.utils.LogUtils
import com.torvinor.support.base.UIConfigCenter.Colors
import com.landaren.combo.font.ComboFontManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.ScreenUtils

object UIHelper {

    /**
     * Indices 0 to 3 are the four methods in declaration order, 4 and 5 the getter and setter of
     * lastClickTime, and 6 is hyperlink.
     */
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    // redirect hook of the hyperlink click span
    @JvmField
    var spanRuntimeDirector: RuntimeDirector? = null

    //in case of multiple click
    var lastClickTime: Long = 0
        get() = if (runtimeDirector?.isRedirect(4) == true) runtimeDirector?.invocationDispatch(
            4, this, arrayOf()
        ) as Long else field

        set(value) {
            // When the setter is redirected, the new value goes only to invocationDispatch and the
            // backing field keeps its old value.
            if (runtimeDirector?.isRedirect(5) == true) runtimeDirector?.invocationDispatch(
                5, this, arrayOf(value)
            ) else field = value
        }

    /**
     * Uses the support-utils ScreenUtils, not the one getDesignPx calls, and widens its Int result
     * to a Float for setTextSize with COMPLEX_UNIT_PX.
     */
    fun getDesignTextSizePx(context: Context, designSize: Int): Float {
        if (runtimeDirector?.isRedirect(0) == true) return runtimeDirector?.invocationDispatch(
            0, this, arrayOf(context, designSize)
        ) as Float

        return com.landaRen.support.utils.ScreenUtils.getDesignPx(context, designSize).toFloat()
    }

    /**
     * The arithmetic runs in Float from left to right, so nothing is truncated before ScreenUtils.
     * For example, designWidth 812 and value 464 give 812/680×464/9×10 ≈ 615.6.
     */
    fun getDesignPx(context: Context, designWidth:Int, value: Int): Int {
        if (runtimeDirector?.isRedirect(1) == true) return runtimeDirector?.invocationDispatch(
            1, this, arrayOf(context, designWidth, value)
        ) as Int
        // rescales the value from a designWidth-based layout onto the 680-based one, then by 10/9
        return ScreenUtils.getDesignPx(context, designWidth.toFloat() / 680 * value / 9 * 10)
    }

    /**
     * Fixes the design width at 812, so every consent layout size passes through the same scaling.
     */
    fun getConsentDesignPx(context: Context, designSize: Int): Int {
        if (runtimeDirector?.isRedirect(2) == true) return runtimeDirector?.invocationDispatch(
            2, this, arrayOf(context, designSize)
        ) as Int
        return getDesignPx(context, 812, designSize)
    }

    fun setFont(context: Context, root: View) {
        if (runtimeDirector?.isRedirect(3) == true) {
            runtimeDirector?.invocationDispatch(
                3, this, arrayOf(context, root)
            )
        } else {
            // Any exception from font lookup or application is caught and only its message is
            // logged, so the views keep the typeface they already had.
            try {
                ComboFontManager.applyFont(
                    root,
                    ComboFontManager.getFontEntirePath(context),
                    ComboFontManager.createTypeface(context)
                )
            } catch (e: Exception) {
                LogUtils.d(e.message)
            }
        }
    }


    /**
     * @param wholeContent whole text
     * @param hyperLinkString interactive text
     * @param spanContent  SpannableStringBuilder
     * @param onClick  click action
     */
    fun hyperlink(
        context: Context,
        designSize: Int,
        wholeContent: String,
        hyperLinkString: String,
        spanContent: SpannableStringBuilder,
        onClick: () -> Unit
    ) {
        if (runtimeDirector?.isRedirect(6) == true) {
            runtimeDirector?.invocationDispatch(
                6, this, arrayOf(
                    context,
                    designSize,
                    wholeContent,
                    hyperLinkString,
                    spanContent,
                    onClick
                )
            )
        } else {
            // If either string is empty there is nothing to mark, so spanContent is left
            // untouched.
            if (TextUtils.isEmpty(wholeContent) || TextUtils.isEmpty(hyperLinkString)) return
            // Case-sensitive search for the first occurrence only. Later repeats stay plain text,
            // and a result of -1 skips the span setup below.
            val indexOf = wholeContent.indexOf(hyperLinkString, 0, false)

            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    if (spanRuntimeDirector?.isRedirect(0) == true) {
                        spanRuntimeDirector?.invocationDispatch(
                            0, this, arrayOf(widget)
                        )
                    } else {
                        // lastClickTime is written before the check, so every tap restarts the 500
                        // ms window, even a dropped one. Taps at 1000, 1300 and 1900 ms run, drop
                        // (300 ms gap) and run (600 ms gap). A negative gap falls outside 0..500
                        // and runs.
                        val currentTimeMillis = System.currentTimeMillis()
                        val interval = currentTimeMillis - lastClickTime
                        lastClickTime = currentTimeMillis
                        if (interval in 0..500) {
                            return
                        }
                        onClick.invoke()
                    }
                }

                override fun updateDrawState(ds: TextPaint) {
                    if (spanRuntimeDirector?.isRedirect(1) == true) {
                        spanRuntimeDirector?.invocationDispatch(
                            1, this, arrayOf(ds)
                        )
                    } else {
                        // super sets the link color and underline, so the two lines after it must
                        // come later to replace them.
                        super.updateDrawState(ds)
                        ds.setColor(Colors.TEXT_INTERACT)
                        ds.isUnderlineText = false
                    }
                }
            }

            // The range is computed on wholeContent, so spanContent is expected to hold that same
            // text. Any setSpan exception is swallowed, leaving whatever span was already set.
            if (indexOf >= 0) {
                try {
                    spanContent.setSpan(
                        clickableSpan,
                        indexOf,
                        indexOf + hyperLinkString.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    // Sizes only the link phrase, independent of the TextView's own text size.
                    spanContent.setSpan(
                        AbsoluteSizeSpan(
                            com.landaRen.support.utils.ScreenUtils.getDesignPx(context, designSize)
                        ),
                        indexOf,
                        indexOf + hyperLinkString.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } catch (_: Throwable) {
                }
            }
        }
    }
}
