/*
 * Builds a rounded, filled card holding two single-line, end-ellipsized text views: one at the
 * top, and below it a row with a 32-unit icon followed by the second text. Everything is created
 * in init, where sizes go through getPx, and callers reach the texts through deviceModeView and
 * loginTimeView. Each accessor and getPx first consult the static m__m director, returning its
 * result for slots 0, 1 and 2 when redirected. A ComboFontManager typeface is applied last.
 */
package com.dalvivex.sdk.platform.common.view

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import Shared.EmptyArgs

class DeviceInfoView(context: Context) : RelativeLayout(context) {
    /**
     * Backing fields are assigned once in init; the public getters return them unless slot 0 or 1
     * is redirected.
     */
    private val _deviceModeView: TextView
    val deviceModeView: TextView
        get() {
            var runtimeDirector: RuntimeDirector? = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
                runtimeDirector.invocationDispatch(
                    0,
                    this,
                    EmptyArgs.EMPTY
                ) as TextView
            } else _deviceModeView
        }
    private val _loginTimeView: TextView
    val loginTimeView: TextView
        get() {
            var runtimeDirector: RuntimeDirector? = m__m
            return if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
                runtimeDirector.invocationDispatch(
                    1,
                    this,
                    EmptyArgs.EMPTY
                ) as TextView
            } else _loginTimeView
        }
    /**
     * Set as the top text's id and referenced by the row's BELOW rule, so both always agree.
     */
    @JvmField
    val ID_DEVICE_MODE = 1

    /**
     * Converts a design size to pixels via ScreenUtils.getDesignPx with this view's context; used
     * for every margin, the corner radius and the icon size in init.
     */
    private fun getPx(dp: Int): Int {
        var runtimeDirector: RuntimeDirector? = m__m
        return if (runtimeDirector != null && runtimeDirector.isRedirect(2)) {
            runtimeDirector.invocationDispatch(
                2,
                this,
                arrayOf(
                    dp
                )
            ) as Int
        } else {
            ScreenUtils.getDesignPx(getContext(), dp)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    init {
        val drawable = GradientDrawable()
        // Shape 0 is GradientDrawable.RECTANGLE, so the 15-unit radius rounds a rectangle's
        // corners.
        drawable.setShape(0)
        drawable.setCornerRadius(getPx(15).toFloat())
        drawable.setColor(UIConfigCenter.Colors.MODULE_FILL)
        setBackgroundDrawable(drawable)
        _deviceModeView = WordWrapTextView(context)
        val deviceParams: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(-1, -2)
        deviceParams.setMargins(getPx(13), getPx(10), 0, 0)
        _deviceModeView.setId(ID_DEVICE_MODE)
        _deviceModeView.setLayoutParams(deviceParams)
        _deviceModeView.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the already-converted pixel value is used as-is
        // rather than being scaled again as sp.
        _deviceModeView.setTextSize(
            0,
            ScreenUtils.getDesignPx(
                context,
                Text.SIZE_24
            ).toFloat()
        )
        _deviceModeView.setMaxLines(1)
        _deviceModeView.setEllipsize(TextUtils.TruncateAt.END)
        addView(_deviceModeView)
        val container = LinearLayout(context)
        val containerParams: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(-2, -2)
        // Rule 3 is RelativeLayout.BELOW, which anchors the row under the view whose id is
        // ID_DEVICE_MODE.
        containerParams.addRule(3, ID_DEVICE_MODE)
        container.setLayoutParams(containerParams)
        // These margins still apply even though they are set after setLayoutParams, because the
        // same params object is mutated before layout.
        containerParams.setMargins(getPx(13), getPx(5), 0, getPx(10))
        addView(container)
        val _iconView: ImageView = ImageView(context)
        // FIT_XY stretches the drawable to the exact 32 by 32 box below, which is also the size
        // requested from DrawableUtils.
        _iconView.setScaleType(ImageView.ScaleType.FIT_XY)
        val iconParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            getPx(32), getPx(32)
        )
        iconParams.gravity = Gravity.CENTER_VERTICAL
        iconParams.rightMargin = getPx(3)
        _iconView.setImageDrawable(
            DrawableUtils.getDrawable(
                context,
                Icon.getIconPath("sdk/img/login_method_time_default.png"),
                getPx(32),
                getPx(32)
            )
        )
        _iconView.setLayoutParams(iconParams)
        container.addView(_iconView)
        _loginTimeView = WordWrapTextView(context)
        val loginTimeParams: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams(-1, -2)
        _loginTimeView.setLayoutParams(loginTimeParams)
        _loginTimeView.setTextColor(UIConfigCenter.Colors.BODY_TEXT)
        _loginTimeView.setTextSize(
            0,
            ScreenUtils.getDesignPx(
                context,
                Text.SIZE_24
            ).toFloat()
        )
        _loginTimeView.setMaxLines(1)
        _loginTimeView.setEllipsize(TextUtils.TruncateAt.END)
        container.addView(_loginTimeView)
        // The typeface is asserted non-null, so a null result throws here. That exception, like
        // any failure in applyFont, is only logged.
        try {
            val typeface: Typeface = ComboFontManager.createTypeface(context)!!
            ComboFontManager.applyFont(
                this,
                SdkConfig.getInstance().getFontsPath(),
                typeface
            )
        } catch (exception: Exception) {
            LogUtils.d(exception.message)
        }
    }
}
