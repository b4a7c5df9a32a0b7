/*
 * Builds a vertically stacked age-gate email screen for payments: a description text inside a
 * capped scroll view, an email input, a confirm button and a clickable detail link. getContentView
 * creates the pieces in display order and stores the button and link in fields, so
 * setMainStyleListener and setViewDetailListener only take effect after it has run. getInputEmail
 * later reads the typed address back by view id. Every size except the input background and button
 * height goes through getDesignPx, so the layout keeps its proportions across screens. Focusing
 * the email field sends a parent-consent trace tagged with the ticket id.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.view

import res.OverseaLoginIds

import android.app.Activity
import android.content.Context
import android.text.InputType
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.InputLayout
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.module.pay.agegate.base.MaxHeightScrollView
import com.dalvivex.sdk.platform.trace.MDKOSTracker
import com.dalvivex.sdk.platform.trace.MDKOSTracker.AgeGateParentConsentEvent
import kotlin.math.min

/**
 * The constructor passes inputData and ticketId to SimpleLayout after the localized title, and
 * getContentView reads them back as its first two arguments, in that same order.
 */
class AgeEmailInputLayout(
    activity: Activity,
    inputData: String,
    ticketId: String
) : SimpleLayout(
    activity, OSTools.getString("payment_age_gate_email_input_title"), false,
    -2, true, false, inputData, ticketId
) {
    /**
     * Set by createButton; null until the content view is built.
     */
    @JvmField
    var btMainStyle: MainStyleButton? = null
    @JvmField
    var tvDetailView: TextView? = null
    /**
     * Used only as a presence flag by setInputGameRes; its entries are never read here.
     */
    @JvmField
    var gameResource: Map<String, String>? = null

    /**
     * If args holds fewer than two values, or either is not a String, the indexing or casts throw,
     * so the caller must supply both in this order.
     */
    public override fun getContentView(vararg args: Any?): View {
        val inputData = args[0] as String
        val ticketId = args[1] as String
        // The entry is looked up under this class's fully qualified name, and a missing entry
        // leaves the field null. This must run before createEmailInput, because setInputGameRes
        // checks the field.
        gameResource = SdkConfig.getInstance().gameResource[
            AgeEmailInputLayout::class.java.name
        ] as Map<String, String>?
        val background =
            DrawableUtils.createNinePatch(context, Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png"))
        // If the nine-patch cannot be created, the parent keeps its existing background.
        if (background != null) {
            parent.background = background
        }
        parent.id = OverseaLoginIds.Id2.layout_oversea_age_gate_email_input

        val layout_layout = LinearLayout(context) //中间布局
        layout_layout.orientation = LinearLayout.VERTICAL
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        // Example with a 1080x2340 screen: 40 design px becomes 40/750*1080 = 57.6, which
        // truncates to 57 px.
        layoutParams.leftMargin = getDesignPx(40)
        layoutParams.rightMargin = getDesignPx(40)
        layoutParams.topMargin = getDesignPx(10)
        layoutParams.bottomMargin = getDesignPx(40)

        layout_layout.layoutParams = layoutParams
        val layoutParamsScroller = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParamsScroller.topMargin = getDesignPx(10)
        layoutParamsScroller.bottomMargin = getDesignPx(30)
        layoutParamsScroller.addRule(RelativeLayout.CENTER_HORIZONTAL)

        // With a 1080 px short side, 180 design px becomes 259 px.
        val scrollerView =
            MaxHeightScrollView(context, getDesignPx(180))
        scrollerView.isVerticalScrollBarEnabled = false
        scrollerView.layoutParams = layoutParamsScroller
        scrollerView.addView(createDateTips())
        layout_layout.addView(scrollerView)
        // Children are added in the order they appear on screen: tips, input, button, link.
        layout_layout.addView(createEmailInput(inputData, ticketId))
        layout_layout.addView(createButton())
        layout_layout.addView(createViewDetail())

        return layout_layout
    }

    private fun createDateTips(): TextView {
        val textView = WordWrapTextView(context)
        textView.id = OverseaLoginIds.Id2.text_oversea_age_gate_email_input_description
        textView.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        textView.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_26).toFloat())
        textView.text = OSTools.getString("payment_age_gate_email_input_description")
        textView.gravity = Gravity.LEFT
        return textView
    }

    private fun createEmailInput(inputData: String, ticketId: String): InputLayout {
        val input = InputLayout(context, InputLayout.TYPE_NONE, OSTools.getString(
            "payment_age_gate_email_input_placeholder"
        ))
        input.id = OverseaLoginIds.Id2.input_oversea_age_gate_email_input_email
        // Input is capped at 50 characters, and the keyboard is an email-address text type.
        input.setMaxLength(50)
        input.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        setInputGameRes(input)
        // An empty inputData leaves the field blank, showing the placeholder text.
        if (inputData.isNotEmpty()) {
            input.text = inputData
        }
        // The trace fires every time the field gains focus, so refocusing it reports again. Losing
        // focus reports nothing.
        input.input.onFocusChangeListener = View.OnFocusChangeListener { v: View?
            , hasFocus: Boolean ->
            if (hasFocus) {
                MDKOSTracker.traceParentConsent(
                    AgeGateParentConsentEvent.TYPE_PAYMENT,
                    AgeGateParentConsentEvent.STAGE_EMAIL_INPUT_INPUT, ticketId
                )
            }
        }
        return input
    }

    /**
     * Restyles the input with a nine-patch background and a clear icon only when a game resource
     * entry exists. Otherwise InputLayout keeps its own defaults.
     */
    private fun setInputGameRes(input: InputLayout) {
        if (gameResource != null) {
            val ninePatchDrawable = StretchableDrawableUtils.createNinePatch(
                context,
                Icon.getIconPath("sdk/img/m_input_bg_default.png"), getPx(80)
            )
            if (ninePatchDrawable != null) {
                input.background = ninePatchDrawable
            }
            input.setClearImage(Icon.getIconPath("sdk/img/input_clean_default.png"))
        }
    }

    private fun createButton(): LinearLayout {
        val layout_layout = LinearLayout(context)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            getPx(80)
        )

        // Unlike the row's top margin, the row height uses getPx rather than getDesignPx.
        layoutParams.topMargin = getDesignPx(40)


        layout_layout.layoutParams = layoutParams

        btMainStyle = createNextButton()
        btMainStyle?.id = OverseaLoginIds.Id2.button_oversea_age_gate_email_input_confirm
        layout_layout.addView(btMainStyle)

        return layout_layout
    }

    private fun createNextButton(): MainStyleButton {
        val mainStyleButton = MainStyleButton(context)
        // A width of 0 with weight 1 makes the button fill the whole row.
        mainStyleButton.layoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.MATCH_PARENT,
            1f
        )

        mainStyleButton.setText(OSTools.getString("payment_age_gate_email_input_next_btn"))

        return mainStyleButton
    }

    private fun createViewDetail(): TextView {
        val textView = WordWrapTextView(context)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.topMargin = getDesignPx(20)
        textView.layoutParams = layoutParams

        textView.id = OverseaLoginIds.Id2.button_oversea_age_gate_email_input_view_detail
        textView.setTextColor(UIConfigCenter.Colors.TEXT_INTERACT)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_26).toFloat())
        // It only becomes interactive once setViewDetailListener attaches a handler.
        textView.isClickable = true
        textView.text = OSTools.getString("payment_age_gate_email_input_link")
        textView.gravity = Gravity.CENTER_HORIZONTAL
        tvDetailView = textView
        return textView
    }

    // Scales a size given for a 750px-wide design to the device's shorter screen side
    fun getDesignPx(designPx: Int): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val realMetrics = DisplayMetrics()
        display.getRealMetrics(realMetrics)
        // Float division keeps fractions until the final toInt, which truncates toward zero. For
        // example, 26 design px on a 720 px short side gives 24.96, which becomes 24.
        return (designPx / 750f * min(realMetrics.widthPixels, realMetrics.heightPixels)).toInt()
    }

    /**
     * Any failure falls back to an empty string, so callers cannot tell a missing view from an
     * empty entry. This includes the view not being found, which makes the non-null cast throw.
     */
    fun getInputEmail(): String {
        return try {
            (parent.findViewById<View>(OverseaLoginIds.Id2.input_oversea_age_gate_email_input_email) as InputLayout).text
        } catch (e: Throwable) {
            ""
        }
    }

    /**
     * This does nothing if getContentView has not yet created the button.
     */
    fun setMainStyleListener(listener: View.OnClickListener) {
        btMainStyle?.setOnClickListener(listener)
    }

    /**
     * Like the button listener, this is a silent no-op before the link view exists.
     */
    fun setViewDetailListener(listener: View.OnClickListener) {
        tvDetailView?.setOnClickListener(listener)
    }
}
