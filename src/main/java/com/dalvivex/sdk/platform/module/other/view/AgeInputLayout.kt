/*
 * Builds an age-gate dialog that asks for a birth month and year as MM/YYYY and turns on its
 * confirm button only once the text is a valid date. getContentView sets the background and stacks
 * a hint text, the date input and the button row. A TextWatcher on the input pads and slashes the
 * digits as they are typed and trims text past seven characters. On a valid entry it enables the
 * button and stores birthMonth and birthYear; on any other text it disables the button. The button
 * exists only after getContentView has run createButton, so setMainStyleListener has effect only
 * after that.
 */
package com.dalvivex.sdk.platform.module.other.view

import res.OverseaLoginIds
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.StringUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.InputLayout
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import kotlin.math.min

@SuppressLint("ViewConstructor")
public class AgeInputLayout(
    activity: Activity,
) : SimpleLayout(
    activity,
    OSTools.getString("account_age_date_picker_title"),
    true,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    false,
    false,
) {
    /**
     * Read in getContentView using this class's name as the key. setInputGameRes only checks
     * whether it is null and never reads the map's entries.
     */
    @JvmField
    var gameResource: Map<String, String>? = null
    /**
     * Null until createButton runs. The watcher and setMainStyleListener both use null-safe calls
     * on it.
     */
    var btMainStyle: MainStyleButton? = null
    /**
     * Stays 0 until a valid MM/YYYY is entered. Neither field is reset when the text later becomes
     * invalid, so each keeps the last valid value.
     */
    var birthMonth = 0
    var birthYear = 0

    override fun getContentView(): View {
        // This must be assigned before createDateInput runs below, because setInputGameRes reads
        // it while building the input.
        gameResource = SdkConfig.getInstance().gameResource[AgeInputLayout::class.java.name]
        val bgDrawable = DrawableUtils.createNinePatch(
            context,
            Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")
        )
        // The parent keeps its existing background if the nine-patch cannot be created.
        bgDrawable?.let {
            parent.background = bgDrawable
        }
        parent.setId(OverseaLoginIds.id.layout_oversea_age_gate)
        val contentRoot = LinearLayout(context)
        contentRoot.orientation = LinearLayout.VERTICAL
        var layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The margins scale with the screen. On a screen whose shorter side is 1080px, 40 design
        // px gives 40/750*1080 = 57.6, which is cut to 57.
        layoutParams.leftMargin = getDesignPx(40)
        layoutParams.rightMargin = getDesignPx(40)
        layoutParams.topMargin = getDesignPx(10)
        layoutParams.bottomMargin = getDesignPx(40)
        contentRoot.layoutParams = layoutParams
        // The order of addView sets the order from top to bottom: hint, input, button row.
        contentRoot.addView(createDateTips())
        contentRoot.addView(createDateInput())
        contentRoot.addView(createButton())
        return contentRoot
    }

    private fun createDateTips(): TextView {
        val dateTips = TextView(context)
        dateTips.setId(OverseaLoginIds.id.text_oversea_age_gate_content)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.bottomMargin = getDesignPx(30)
        dateTips.layoutParams = layoutParams
        dateTips.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        // The size is given in raw pixels, so it scales through getDesignPx and not through the
        // user's font scale.
        dateTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_24).toFloat())
        dateTips.setLineSpacing(0f, 1.5f)
        dateTips.setText(OSTools.getString("account_age_date_picker_subtitle"))
        dateTips.gravity = Gravity.CENTER
        return dateTips
    }

    private fun createDateInput(): InputLayout {
        val etdate = InputLayout(context, InputLayout.TYPE_DATE, OSTools.getString("account_age_date_picker_hint"))
        // The input allows up to 50 characters, but the watcher trims anything past seven.
        etdate.setMaxLength(50)
        etdate.setInputType(InputType.TYPE_CLASS_DATETIME)
        setInputGameRes(etdate)
        etdate.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                // do nothing
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                try {
                    // Handles a first digit typed into an empty field. Digits 2 to 9 cannot start
                    // a two-digit month, so "5" is replaced by "05". That setText fires this
                    // callback again as a 1-to-2 character replace, which the next branch turns
                    // into "05/". The digits 0 and 1 are left alone so a second digit can follow.
                    if (before == 0 && start == 0 && count == 1 && charSequence?.length == 1) {
                        if (charSequence.contains("/").not()) {
                            if (TextUtils.isDigitsOnly(charSequence)) {
                                val value = "$charSequence".toInt()
                                if (value in 2..9) {
                                    etdate.input.setText(StringUtils.safeFormat("0%s", charSequence))
                                }
                            }
                        }
                    } else if (before == 1 && start == 0 && count == 2 && charSequence?.length == 2) {
                        if (charSequence.contains("/").not()) {
                            // Posted to the view's message queue, so the text is replaced after
                            // this callback returns.
                            post {
                                etdate.input.setText(StringUtils.safeFormat("%s/", charSequence))
                                etdate.input.setSelection(charSequence.length + 1)
                            }
                        }
                    } else if (before == 0 && start == 1 && count == 1 && charSequence?.length == 2) {
                        if (charSequence.contains("/").not()) {
                            if (TextUtils.isDigitsOnly(charSequence)) {
                                val value = "$charSequence".toInt()
                                if (value in 1..12) {
                                    post {
                                        etdate.input.setText(StringUtils.safeFormat("%s/", charSequence))
                                        etdate.input.setSelection(charSequence.length + 1)
                                    }
                                } else {
                                    post {
                                        etdate.input.setText(
                                            StringUtils.safeFormat(
                                                "0%s/%s",
                                                charSequence[0],
                                                charSequence[1]
                                            )
                                        )
                                        etdate.input.setSelection(charSequence.length + 2)
                                    }
                                }
                            }
                        }
                    } else if (charSequence != null && charSequence.length > 7) {
                        // Anything longer than MM/YYYY drops just the inserted range. For example,
                        // typing 5 after "12/2024" gives start=7, count=1 and restores "12/2024".
                        // Pastes in the middle are undone the same way.
                        val trim = charSequence.subSequence(0, start).toString() +
                                charSequence.subSequence(start + count, charSequence.length).toString()
                        post {
                            etdate.input.setText(trim)
                            etdate.input.setSelection(trim.length)
                        }
                    }
                    // This check runs after the formatting branches and looks at the current text.
                    // It needs exactly seven characters with the only slash at index 2, two digits
                    // for the month in 1..12 and four digits for the year. "03/1990" passes and
                    // stores month 3 and year 1990. "13/1990" fails on the month.
                    if (charSequence?.length == 7) {
                        val monthPart = charSequence.substring(0, 2)
                        val yearPart = charSequence.substring(3)
                        if (charSequence.indexOf('/') == 2 && charSequence.lastIndexOf('/') == 2 &&
                            TextUtils.isDigitsOnly(monthPart) && TextUtils.isDigitsOnly(yearPart) &&
                            monthPart.toInt() in 1..12
                        ) {
                            btMainStyle?.isEnabled = true
                            btMainStyle?.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
                            btMainStyle?.setBackgroundDrawable(DrawableUtils.newSelector(
                                    StretchableDrawableUtils.createNinePatch(
                                        context,
                                        Icon.getIconPath("sdk/img/m_btn_primary_default.png"),
                                        getPx(80)
                                    ),
                                    StretchableDrawableUtils.createNinePatch(
                                        context,
                                        Icon.getIconPath("sdk/img/m_btn_primary_pressed.png"),
                                        getPx(80)
                                    )
                                ))
                            // split yields exactly two parts here because the check above allows
                            // only one slash.
                            birthMonth = "${charSequence.split("/")[0]}".toInt()
                            birthYear = "${charSequence.split("/")[1]}".toInt()
                            // The return skips the disabling code below, so only a valid date
                            // leaves the button enabled.
                            return
                        }
                    }
                    // Every other state, including each partial edit, disables the button and
                    // shows its disabled skin.
                    btMainStyle?.isEnabled = false
                    btMainStyle?.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY_DEFAULT)
                    btMainStyle?.setBackgroundDrawable(
                        StretchableDrawableUtils.createNinePatch(
                            context,
                            "sdk/img/m_btn_primary_disable.png",
                            getPx(80)
                        )
                    )
                } catch (e: Throwable) {
                    // Any Throwable from parsing or from the view calls is caught here and passed
                    // to LogUtils.e, so it does not leave the text callback.
                    LogUtils.e("TextWatcher Error", e)
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                // do nothing
            }
        })
        return etdate
    }

    /**
     * The row is getPx(80) tall. The button starts disabled with the disabled skin, which matches
     * what the watcher shows for an empty field.
     */
    private fun createButton(): LinearLayout {
        val layout = LinearLayout(context)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(80))
        layoutParams.topMargin = getDesignPx(40)
        layout.layoutParams = layoutParams
        btMainStyle = createNextButton()
        btMainStyle?.setId(OverseaLoginIds.id.button_oversea_age_gate_confirm)
        layout.addView(btMainStyle)
        btMainStyle?.isEnabled = false
        btMainStyle?.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY_DEFAULT)
        btMainStyle?.setBackgroundDrawable(StretchableDrawableUtils.createNinePatch(context, "sdk/img/m_btn_primary_disable.png", getPx(80)))
        return layout
    }

    /**
     * A width of 0 with weight 1 makes the button fill the row. setMainStyleListener later
     * replaces the click listener set here.
     */
    private fun createNextButton(): MainStyleButton {
        val button = MainStyleButton(context)
        button.layoutParams = LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.MATCH_PARENT,
            1.0f
        )
        button.text = OSTools.getString("next")
        button.setOnClickListener { view ->

        }
        return button
    }

    /**
     * The input is skinned only when a game resource entry exists for this class. Otherwise it
     * keeps InputLayout's own look.
     */
    private fun setInputGameRes(ip: InputLayout) {
        if (gameResource != null) {
            val drawableNormal = StretchableDrawableUtils.createNinePatch(
                context,
                Icon.getIconPath("sdk/img/m_input_bg_default.png"),
                getPx(80)
            )
            drawableNormal?.let { ip.background = it }
            ip.setClearImage(Icon.getIconPath("sdk/img/input_clean_default.png"))
        }
    }

    fun setMainStyleListener(listener: View.OnClickListener) {
        // If this is called before createButton, btMainStyle is null and the listener is silently
        // dropped.
        btMainStyle?.setOnClickListener(listener)
    }

    // Scales a size from the 750px design width to the shorter side of the screen.
    fun getDesignPx(designPx: Int): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val metrics = DisplayMetrics()
        // Real metrics measure the full display. Taking the shorter side gives the same result in
        // portrait and landscape: for 1080x2340, 30 design px gives 30/750*1080 = 43.2, which
        // becomes 43.
        display.getRealMetrics(metrics)
        val shorterSide = min(metrics.widthPixels, metrics.heightPixels)
        return (designPx / 750.0f * shorterSide).toInt()
    }
}
