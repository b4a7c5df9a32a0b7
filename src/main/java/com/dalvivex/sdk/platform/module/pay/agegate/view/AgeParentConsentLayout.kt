/*
 * Builds the parental-consent step of a payment age gate: a vertical view with a description, a
 * read-only box showing the parent's email, a send/resend button and a clickable instruction line.
 * getContentView assembles these from the create helpers and keeps the button in btMainStyle, so
 * setMainStyleListener and the countdown can reach it later. A nonzero state starts a countdown on
 * a main-looper Handler that ticks once a second. While the count runs the button stays disabled,
 * and at zero it becomes an enabled resend button. The remaining seconds live in the companion
 * field time, which every instance shares, and detaching from the window cancels pending ticks.
 * Each method first asks m__m whether its index is redirected and, if so, hands the call to
 * invocationDispatch and returns.
 */
package com.dalvivex.sdk.platform.module.pay.agegate.view

import res.OverseaLoginIds

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.StringUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.dalvivex.sdk.platform.common.utils.OSTools
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.dalvivex.sdk.platform.common.view.SimpleLayout
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon
import com.dalvivex.sdk.platform.module.pay.agegate.base.MaxHeightScrollView
import Shared.EmptyArgs

/**
 * The title comes from the payment_age_gate_consent_title string, and state and parentEmail go to
 * SimpleLayout. getContentView expects the same two values as args[0] and args[1].
 */
open class AgeParentConsentLayout(activity: Activity, state: Int, parentEmail: String) : SimpleLayout(
    activity,
    OSTools.getString("payment_age_gate_consent_title"),
    false,
    WindowManager.LayoutParams.WRAP_CONTENT,
    true,
    false,
    state,
    parentEmail
) {
    /**
     * Created lazily by startTiming and set back to null in onDetachedFromWindow, so a later
     * startTiming builds a fresh one.
     */
    @JvmField
    var mTimeHandler: Handler? = null
    /**
     * Assigned in createButton, so it is null until getContentView has run. A listener set through
     * setMainStyleListener before then is dropped.
     */
    @JvmField
    var btMainStyle: MainStyleButton? = null

    /**
     * Read from SdkConfig's gameResource entry keyed by this class's fully qualified name, and
     * null when no such entry exists.
     */
    @JvmField
    var gameResource: Map<String, String>? = null

    override fun getContentView(vararg args: Any): View {
        m__m?.takeIf { it.isRedirect(0) }?.let {
            return it.invocationDispatch(0, this, arrayOf<Any>(args)) as View
        }
        // Both casts throw ClassCastException unless args holds an Int state followed by a String
        // email, and fewer than two args throws an index exception.
        val state = args[0] as Int
        val parentEmail = args[1] as String
        gameResource = SdkConfig.getInstance().gameResource[AgeParentConsentLayout::class.java.name] as Map<String, String>?
        DrawableUtils.createNinePatch(context, Icon.getIconPath("sdk/img/m_alert_bg_primary_default.png"))
            ?.let {
                // The background is replaced only when createNinePatch returns a drawable;
                // otherwise the parent keeps the one it had.
                parent.background = it
            }
        // Fixed ids on the parent and several children let other code find these views with
        // findViewById.
        parent.id = OverseaLoginIds.Id2.layout_oversea_age_gate_email_input
        val mainView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            ).apply {
                // Margins go through getDesignPx so the spacing scales with the screen's shorter
                // side.
                leftMargin = getDesignPx(40)
                rightMargin = getDesignPx(40)
                topMargin = getDesignPx(10)
                bottomMargin = getDesignPx(40)
            }
        }
        // The description sits inside a MaxHeightScrollView built with getDesignPx(180), with its
        // scrollbar hidden.
        mainView.addView(
            MaxHeightScrollView(context, getDesignPx(180)).apply {
                isVerticalScrollBarEnabled = false
                layoutParams = RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = getDesignPx(10)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                }
                addView(createDateTips())
            })

        // The order of these addView calls is the top-to-bottom order on screen: description,
        // email box, button row, then the instruction line.
        mainView.addView(createEmailLayout(parentEmail))
        mainView.addView(createButton(state))
        // 添加查看详情
        mainView.addView(createViewDetail())
        return mainView
    }

    private fun createDateTips(): TextView {
        m__m?.takeIf { it.isRedirect(1) }?.let {
            return it.invocationDispatch(1, this, EmptyArgs.EMPTY) as TextView
        }
        return WordWrapTextView(context).apply {
            id = OverseaLoginIds.Id2.text_oversea_age_gate_email_input_description
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
            // COMPLEX_UNIT_PX is used because getDesignPx already returns screen pixels; an sp or
            // dp unit would scale the size a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_26).toFloat())
            text = OSTools.getString("payment_age_gate_consent_description")
            gravity = Gravity.START
        }
    }

    private fun createEmailLayout(parentEmail:String): LinearLayout {
        m__m?.takeIf { it.isRedirect(2) }?.let {
            return it.invocationDispatch(2, this, arrayOf(parentEmail)) as LinearLayout
        }
        return LinearLayout(context).apply {
            id = OverseaLoginIds.Id2.input_oversea_age_gate_email_input_email
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = getDesignPx(30)
                gravity = Gravity.CENTER_VERTICAL
            }
            background = DrawableUtils.createNinePatch(
                context,
                Icon.getIconPath("sdk/img/m_info_bg_default.png")
            )
            orientation = LinearLayout.HORIZONTAL
            addView(ImageView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = getDesignPx(20)
                }
                setImageDrawable(
                    DrawableUtils.getDrawable(
                        context,
                        Icon.getIconPath("sdk/img/login_method_email_default.png"),
                        getDesignPx(50),
                        getDesignPx(50)
                    )
                )
            })
            addView(WordWrapTextView(context).apply {
                // Width 0 with weight 1 lets the email text take all width left after the icon and
                // both margins, and it wraps to at most three lines.
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LayoutParams.WRAP_CONTENT,
                    1f
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    leftMargin = getDesignPx(20)
                    rightMargin = getDesignPx(20)
                }
                maxLines = 3
                gravity = Gravity.START
                // An empty email leaves the text unset, so the box shows only the icon.
                if (parentEmail.isNotEmpty()) {
                    text = parentEmail
                }
                setPadding(0,getDesignPx(20),0,getDesignPx(20))
                setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getDesignPx(Text.SIZE_26).toFloat()
                )
                // With no key listener the text cannot be edited and only displays the address.
                keyListener = null
            })
        }
    }

    private fun createButton(state:Int) : LinearLayout {
        m__m?.takeIf { it.isRedirect(3) }?.let {
            return it.invocationDispatch(3, this, arrayOf(state)) as LinearLayout
        }
        return LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                getPx(80)
            ).apply {
                topMargin = getDesignPx(40)
            }
            // startTiming, called inside createResendButton, only queues its first tick. When this
            // runs on the main thread, the tick is handled after this assignment, so the countdown
            // already sees the button.
            btMainStyle = createResendButton(state)?.apply {
                this.id = OverseaLoginIds.Id2.button_oversea_age_gate_email_input_confirm
            }
            addView(btMainStyle)
        }
    }

    private fun createResendButton(state:Int) :MainStyleButton {
        m__m?.takeIf { it.isRedirect(4) }?.let {
            return it.invocationDispatch(4, this, arrayOf(state)) as MainStyleButton
        }
        return MainStyleButton(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                0,
                LayoutParams.MATCH_PARENT,
                1f
            )
            // State 0 shows an enabled send button. Any other value is taken as seconds to count
            // down; for example, state 30 shows a disabled button starting at 30.
            if(state == 0){
                text = OSTools.getString("payment_age_gate_send_btn")
                isEnabled = true
                setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
                background = StretchableDrawableUtils.createNinePatch(
                    context,
                    "sdk/img/m_btn_primary_default.png",
                    getPx(80)
                )
            }else{
                startTiming(state)
            }
        }
    }

    private fun createViewDetail(): TextView {
        m__m?.takeIf { it.isRedirect(7) }?.let {
            return it.invocationDispatch(7, this, EmptyArgs.EMPTY) as TextView
        }
        return WordWrapTextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = getDesignPx(10)
            }
            id = OverseaLoginIds.Id2.button_oversea_age_gate_email_input_view_detail
            setTextColor(UIConfigCenter.Colors.BODY_TEXT)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getDesignPx(Text.SIZE_22).toFloat())
            isClickable = true
            text = OSTools.getString("payment_age_gate_email_resend_instruct")
            gravity = Gravity.CENTER_HORIZONTAL
            // Clicks reach only index 11 of m__m, with the clicked view as the sole argument and
            // null as the target; the layout attaches no other action.
            setOnClickListener { view ->
                m__m?.takeIf { it.isRedirect(11) }?.let {
                    it.invocationDispatch(11, null, arrayOf(view))
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        m__m?.takeIf { it.isRedirect(9) }?.let {
            it.invocationDispatch(9, this, EmptyArgs.EMPTY)
            return
        }
        // Removing messages with what 0 ends the tick chain, so no tick touches the button after
        // detach. The shared time keeps whatever value it had reached.
        super.onDetachedFromWindow()
        mTimeHandler?.also {
            it.removeMessages(0)
            mTimeHandler = null
        }

    }

    /**
     * Call only after getContentView has built the button; the listener is set on btMainStyle
     * directly.
     */
    fun setMainStyleListener(listener: View.OnClickListener) {
        m__m?.takeIf { it.isRedirect(6) }?.let {
            it.invocationDispatch(6, this, arrayOf(listener))
            return
        }
        btMainStyle?.setOnClickListener(listener)
    }

    // Scales a size from the 750px design width to the shorter side of the real screen.
    fun getDesignPx(designPx: Int): Int {
        m__m?.takeIf { it.isRedirect(8) }?.let {
            return it.invocationDispatch(8, this, arrayOf(designPx)) as Int
        }
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val displayMetrics = DisplayMetrics()
        display.getRealMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels
        val screenSize = Math.min(screenWidth, screenHeight)
        val designRealWidth = 750f
        // Example: on a 1080x2340 screen the shorter side is 1080, so getDesignPx(40) gives 40 /
        // 750 * 1080 = 57.6, which truncates to 57.
        return (designPx.toFloat() / designRealWidth * screenSize).toInt()
    }

    fun startTiming(tt:Int) {
        m__m?.takeIf { it.isRedirect(5) }?.let {
            it.invocationDispatch(5, this, arrayOf(tt))
            return
        }
        // time is a companion field, so this overwrites the count for every instance, including
        // any countdown already running.
        time = tt
        if (mTimeHandler == null) {
            mTimeHandler = Handler(Looper.getMainLooper()) {
                m__m?.takeIf { director -> director.isRedirect(10) }?.let { director ->
                    return@Handler director.invocationDispatch(10, null, arrayOf(this, it)) as Boolean
                }
                // Trace for tt = 3: the ticks show 3, 2 and 1, one second apart. The fourth tick
                // sees 0, enables the button with the resend text and sets time to 60.
                if (time > 0) {
                    btMainStyle?.text = StringUtils.safeFormat(OSTools.getString("payment_age_gate_resend_btn_countdown"), time)
                    btMainStyle?.isEnabled = false
                    btMainStyle?.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY_DEFAULT)
                    btMainStyle?.background = StretchableDrawableUtils.createNinePatch(
                        context,
                        "sdk/img/m_btn_primary_disable.png",
                        getPx(80)
                    )
                    // The next tick is scheduled before the decrement, so the number just shown is
                    // the one reduced, and each tick displays the current value.
                    mTimeHandler?.sendEmptyMessageDelayed(0, 1000)
                    time--
                } else {
                    btMainStyle?.text = OSTools.getString("payment_age_gate_resend_btn")
                    btMainStyle?.isEnabled = true
                    btMainStyle?.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
                    btMainStyle?.background = StretchableDrawableUtils.createNinePatch(
                        context,
                        "sdk/img/m_btn_primary_default.png",
                        getPx(80)
                    )
                    // The shared counter rests at 60 once the button is enabled again, until
                    // startTiming sets a new value.
                    time = 60
                }
                // Returning false lets the Handler's own handleMessage also run after this
                // callback.
                false
            }
        }
        mTimeHandler?.also {
            // The first tick is queued with no delay, and each later tick comes from the 1000 ms
            // re-post inside the callback.
            it.sendEmptyMessage(0)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Holds the countdown seconds left and is shared by all instances; it starts at 60.
         */
        @JvmField
        var time = 60
    }
}
