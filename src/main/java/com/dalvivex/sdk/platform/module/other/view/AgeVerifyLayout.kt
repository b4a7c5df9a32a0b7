/*
 * Builds the body of the age-gate dialog inside the SimpleLayout base: a scrollable tip text taken
 * from the entity's age-gate time, above a row with a cancel button on the left and a main-style
 * "next" button on the right. getContentView is the entry point; it sets the parent's background
 * and width, then puts the container together from createTip and createBottomView, which stores
 * the two buttons in btMainStyle and btCancel. The click setters act on those fields, so they only
 * take effect after that. Each method first checks m__m, and when it is set and isRedirect is true
 * for that method's index, it returns invocationDispatch's result instead of running its own body.
 */
package com.dalvivex.sdk.platform.module.other.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.torvinor.support.base.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter.Colors
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.landaRen.support.utils.DrawableUtils
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.views.R
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.module.agegate.AgeEntity
import com.dalvivex.sdk.platform.module.agegate.AgeValidator

import kotlin.math.min

@SuppressLint("ViewConstructor")
class AgeVerifyLayout(activity: Activity, ageEntity: AgeEntity) : SimpleLayout(
    activity,
    OSTools.getString("account_age_verify_title"), false, -2, false, false, ageEntity
) {
    companion object {
        /**
         * A shared static checked at the top of each method; while it is null, each method runs
         * its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * getContentView fills this from the SDK config's game-resource table, keyed by this class's
     * fully qualified name; it stays null if there is no entry.
     */
    private var gameResource: Map<String, String>? = null
    /**
     * createBottomView sets this, so it is null until getContentView has run, and
     * setMainStyleListener called earlier does nothing.
     */
    var btMainStyle: MainStyleButton? = null
    var btCancel: Button? = null

    /**
     * Builds a row of height getPx(80) with a top margin of getPx(40); both buttons are getPx(230)
     * wide and pinned to opposite edges, so the gap between them is whatever width is left. As a
     * side effect it stores both buttons in fields.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun createBottomView(context: Context): RelativeLayout? {
        val director = m__m
        if (director != null && director.isRedirect(6)) {
            return director.invocationDispatch(6, this, arrayOf<Any?>(context)) as RelativeLayout
        }

        val layout = RelativeLayout(context)
        // -1 is MATCH_PARENT, so the row spans the container; LinearLayout params are used because
        // the row goes into the vertical LinearLayout from getContentView.
        val params = LinearLayout.LayoutParams(
            -1,
            getPx(80)
        )
        params.topMargin = getPx(40)
        layout.layoutParams = params

        val button = Button(context)
        button.id = R.id.button_oversea_two_bt_cancel
        val cancelParams = RelativeLayout.LayoutParams(
            getPx(230), -1
        )
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        button.layoutParams = cancelParams
        button.text = OSTools.getString("combo_platform_cancel")
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the size is getPx's value raised by 10 percent;
        // the confirm button and the tip use the same scaling.
        button.setTextSize(
            0,
            getPx(Text.SIZE_28) * 1.1f
        )
        button.setTextColor(Colors.BTN_TEXT_SECONDARY)
        button.setPadding(0, 0, 0, 0)
        layout.addView(button)
        // The normal and pressed nine-patches, both sized to the getPx(80) row height, feed a
        // selector so the background switches while the button is pressed.
        var drawable1 = StretchableDrawableUtils.createNinePatch(
            this.context,
            Icon.getIcon("sdk/img/m_btn_secondary_default.png"),
            getPx(80)
        )
        var drawable2 = StretchableDrawableUtils.createNinePatch(
            this.context,
            Icon.getIcon("sdk/img/m_btn_secondary_pressed.png"),
            getPx(80)
        )
        button.background = DrawableUtils.newSelector(drawable1, drawable2)
        this.btCancel = button
        // Setting the state list animator to null removes the platform Button's default press
        // elevation animation.
        button.stateListAnimator = null

        val rightButton = MainStyleButton(context)
        rightButton.id = R.id.button_oversea_two_bt_confirm
        val confirmParams = RelativeLayout.LayoutParams(
            getPx(230), -1
        )
        confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        rightButton.layoutParams = confirmParams
        rightButton.text = OSTools.getString("next")
        rightButton.setTextSize(
            0,
            getPx(Text.SIZE_28) * 1.1f
        )
        rightButton.setTextColor(Colors.BTN_TEXT_PRIMARY)
        if (SDKInfo.isNap()) {
            //nap 以文字点击变色进行按钮按下态反馈
            rightButton.setOnTouchListener { view, event ->
                val touchDirector = m__m
                if (touchDirector != null && touchDirector.isRedirect(10)) {
                    return@setOnTouchListener touchDirector.invocationDispatch(
                        10, null, arrayOf<Any?>(rightButton, view, event)
                    ) as Boolean

                }
                // The text darkens on ACTION_DOWN and is restored on UP or CANCEL, so a cancelled
                // gesture does not leave the dark color; ACTION_MOVE leaves it unchanged.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    rightButton.setTextColor(Color.parseColor("#333333"))
                } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    rightButton.setTextColor(Colors.BTN_TEXT_PRIMARY)
                }
                // Returning false leaves the event unconsumed, so the button's normal touch
                // handling still runs and the listener from setMainStyleListener still fires.
                return@setOnTouchListener false
            }
        }
        layout.addView(rightButton)
        this.btMainStyle = rightButton
        return layout
    }

    /**
     * Makes a wrap-content label with a getPx(20) top margin; gravity 1 is
     * Gravity.CENTER_HORIZONTAL.
     */
    private fun createTip(context: Context, content: CharSequence): TextView? {
        val director = m__m
        if (director != null && director.isRedirect(5)) {
            return director.invocationDispatch(5, this, arrayOf<Any?>(context, content)) as TextView
        }

        val tv = TextView(context)
        tv.text = content
        tv.setTextColor(Colors.SUBTITLE_TEXT)
        tv.setTextSize(
            0,
            getPx(Text.SIZE_24) * 1.1f
        )
        val params = LinearLayout.LayoutParams(
            -2,
            -2
        )
        params.setMargins(0, getPx(20), 0, 0)
        params.gravity = 1
        tv.layoutParams = params
        return tv
    }

    override fun getContentView(vararg exts: Any?): View {
        val director = m__m
        if (director != null && director.isRedirect(4)) {
            return director.invocationDispatch(4, this, arrayOf<Any?>(exts)) as View
        }

        // exts[0] must be an AgeEntity; an empty array throws ArrayIndexOutOfBoundsException and
        // any other type throws ClassCastException.
        var entity = exts[0] as AgeEntity
        gameResource = SdkConfig.getInstance().gameResource[AgeVerifyLayout::class.java.name] as Map<String, String>?

        val bg = DrawableUtils.createNinePatch(
            context,
            com.dalvivex.sdk.platform.constants.Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png")
        )
        // The parent's background is replaced only when the nine-patch could be created; otherwise
        // the parent keeps the background it has.
        bg?.let {
            parent.background = it
        }
        // parent.layoutParams must already exist, or this throws; the width becomes getPx(570)
        // plus 10 percent.
        parent.layoutParams.width = (getPx(570) * 1.1).toInt()

        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        val containerParams = LinearLayout.LayoutParams(
            -1,
            -1
        )
        // These margins use getDesignPx, which scales from a 750-wide design, while button and
        // text sizes use getPx.
        containerParams.leftMargin = getDesignPx(40)
        containerParams.rightMargin = getDesignPx(40)
        containerParams.topMargin = getDesignPx(10)
        containerParams.bottomMargin = getDesignPx(40)
        container.layoutParams = containerParams

        val scrollView = ScrollView(context)
        scrollView.isVerticalScrollBarEnabled = false
        val scrollParams = RelativeLayout.LayoutParams(
            -1,
            -2
        )
        scrollParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        scrollView.layoutParams = scrollParams
        // The tip sits inside the scroll view, so text taller than the space it gets can scroll
        // instead of growing the dialog.
        scrollView.addView(
            createTip(context,
                AgeValidator.getValidationTips(entity.ageGateTime)
            ))
        container.addView(scrollView)
        // The button row is added after the scroll view, so it sits below the tip; this call also
        // fills btMainStyle and btCancel.
        container.addView(createBottomView(context))
        return container
    }

    fun setMainStyleListener(listener: View.OnClickListener) {
        val director = m__m
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, arrayOf<Any?>(listener))
            return
        }
        // The safe call makes this a no-op when getContentView has not yet built the button.
        btMainStyle?.setOnClickListener(listener)
    }

    fun setCancelListener(listener: View.OnClickListener) {
        val director = m__m
        if (director != null && director.isRedirect(9)) {
            director.invocationDispatch(9, this, arrayOf<Any?>(listener))
            return
        }
        // Like setMainStyleListener, this does nothing if btCancel has not been created yet.
        btCancel?.setOnClickListener(listener)
    }

    fun getDesignPx(designPx: Int): Int {
        val director = m__m
        if (director != null && director.isRedirect(7)) {
            return director.invocationDispatch(7, this, arrayOf<Any?>(designPx)) as Int
        }
        val wm =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val dm = DisplayMetrics()
        // getRealMetrics reports the full physical display size, without subtracting system bars.
        display.getRealMetrics(dm)
        // Scale against a 750px design width using the shorter screen side
        val baseWidth = min(dm.widthPixels, dm.heightPixels)
        // For example, designPx 40 on a 1080×2400 screen takes baseWidth 1080, and 40 / 750 × 1080
        // = 57.6, which toInt truncates to 57.
        return (designPx / 750f * baseWidth).toInt()
    }
}
