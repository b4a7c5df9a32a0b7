/*
 * Builds a two-button dialog body entirely in the init block: a centered vertical column with a
 * nine-patch background holds an optional title, a scrollable tip text and a bottom row with a
 * secondary left button and a main-style right button. Each button's click lambda reads the
 * listener field at click time, so a listener set after construction still takes effect. Every
 * size passes through getPx, which converts design-pixel values with ScreenUtils.getDesignPx. The
 * custom font is applied last, once the whole tree is attached, and any failure there is only
 * logged.
 */
package com.landaren.combo.views

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.torvinor.support.base.Icon
import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.utils.StretchableDrawableUtils
import com.dalvivex.sdk.platform.common.view.MainStyleButton
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaRen.support.utils.ScreenUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.info.SDKInfo

import java.util.Locale

class TwoButtonCustomDialogLayout(context: Context,
                                  titleText:String,
                                  tipText: CharSequence,
                                  leftText:String,
                                  rightText:String): RelativeLayout(context) {

    @JvmField
    var listener: OnClickListener? = null


    init {
        val scrollView = ScrollView(context)
        scrollView.isVerticalScrollBarEnabled = false
        // Fixed width of 490 design px with wrapping height, so long tip text scrolls inside this
        // box instead of widening the dialog.
        scrollView.layoutParams = LayoutParams(getPx(490), ViewGroup.LayoutParams.WRAP_CONTENT).also {
            it.addRule(CENTER_IN_PARENT)
        }
        val linearLayout = LinearLayout(context).also {
            it.id = R.id.layout_oversea_two_bt_title_dialog
            it.orientation = LinearLayout.VERTICAL
            it.setPadding(getPx(40), getPx(40), getPx(40), getPx(40))
            it.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also { lp ->
                lp.addRule(CENTER_IN_PARENT)
            }
            it.setBackground(
                DrawableUtils.createNinePatch(
                    context,
                    Icon.getIcon("sdk/img/m_alert_bg_secondary_default.png")
                )
            )

            // An empty title adds no view at all, so the tip becomes the first child and no blank
            // title row is left.
            if (titleText.isNotEmpty()) {
                it.addView(createTitle(context, titleText).also { title ->
                    title.id = R.id.text_oversea_two_bt_title
                })
            }

        }
        // The tip goes inside the ScrollView, which is added after the title, giving the order
        // title, tip, buttons.
        scrollView.addView(createTip(context,tipText).also {
            it.id = R.id.text_oversea_two_bt_content
        })
        linearLayout.addView(scrollView)
        linearLayout.addView(createBottomView(context,leftText,rightText))
        addView(linearLayout)
        // Runs only after every child is attached to this layout, so applyFont receives the
        // finished tree; an empty path skips styling altogether.
        val fontPath = ComboFontManager.getFontEntirePath(context)
        if(!TextUtils.isEmpty(fontPath)){
            try {
                ComboFontManager.applyFont(this,fontPath,ComboFontManager.createTypeface(context))
            }catch (e:Exception){
                LogUtils.d(e.message)
            }
        }
    }



    private fun createTitle(context: Context, titleText: String):TextView {
        return TextView(context).also {
            it.text = titleText
            // The title is limited to 520 design px wide and two lines, and overflow ends in an
            // ellipsis.
            it.maxWidth = getPx(520)
            it.maxLines = 2
            it.ellipsize = TextUtils.TruncateAt.END
            it.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_32).toFloat())
            it.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).also { ll ->
                ll.gravity = Gravity.START
            }
        }
    }

    private fun createTip(context: Context, tipText: CharSequence):TextView{
        return TextView(context).also {
            it.text = tipText
            // The second argument is a line-height multiplier with zero extra spacing added: 1.3
            // when needMoreSpace is true, otherwise 1.2.
            it.setLineSpacing(0f, if (this.needMoreSpace()) 1.3f else 1.2f)
            it.setTextColor(UIConfigCenter.Colors.SUBTITLE_TEXT)
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_24).toFloat())
            it.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).also {lp->
                lp.topMargin = getPx(20)
                lp.gravity = Gravity.CENTER_HORIZONTAL
            }
        }
    }

    /**
     * The touch listener below never calls performClick, but it returns false, so the normal click
     * handling still runs.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun createBottomView(context: Context,leftText: String,rightText: String):RelativeLayout{
        // A full-width row 80 design px tall, 40 design px below the tip; both 230-px buttons are
        // pinned to opposite edges, and the gap between them depends on the row's width.
        return RelativeLayout(context).also {layout->
            layout.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                getPx(80)
            ).also {lp->
                lp.topMargin = getPx(40)
            }
            layout.addView(Button(context).also { btn1 ->
                btn1.id = R.id.button_oversea_two_bt_cancel
                btn1.layoutParams = LayoutParams(
                    getPx(230),
                    LayoutParams.MATCH_PARENT
                ).also {lp->
                    lp.addRule(ALIGN_PARENT_LEFT)
                }
                btn1.text = leftText
                btn1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
                btn1.setTextColor(UIConfigCenter.Colors.BTN_TEXT_SECONDARY)
                btn1.setPadding(0, 0, 0, 0)
                btn1.setOnClickListener {
                    listener?.onLeftButtonClick()
                }
                // Default and pressed nine-patches are stretched to 80 design px, which matches
                // the row height, so the artwork fills the button.
                btn1.background = DrawableUtils.newSelector(
                    StretchableDrawableUtils.createNinePatch(
                        context,
                        Icon.getIcon("sdk/img/m_btn_secondary_default.png"), getPx(80)
                    ),
                    StretchableDrawableUtils.createNinePatch(
                        context,
                        Icon.getIcon("sdk/img/m_btn_secondary_pressed.png"), getPx(80)
                    )
                )
                // Clears Button's default press animation so that only the selector drawables show
                // the pressed state.
                btn1.stateListAnimator = null
            })
            layout.addView(MainStyleButton(context).also { btn2 ->
                btn2.id = R.id.button_oversea_two_bt_confirm
                btn2.layoutParams = LayoutParams(getPx(230), LayoutParams.MATCH_PARENT).also {lp->
                    lp.addRule(ALIGN_PARENT_RIGHT)
                }
                btn2.text = rightText
                btn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_28).toFloat())
                btn2.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
                btn2.setOnClickListener {
                    listener?.onRightButtonClick()
                }
                if (SDKInfo.isNap()) {
                    // On Nap the text switches to a fixed color literal on press and returns to
                    // the primary color on release or cancel; returning false leaves the event
                    // unconsumed, so the click listener still fires.
                    btn2.setOnTouchListener { _, motionEvent ->
                        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                            btn2.setTextColor(-0xcccccd)
                        } else if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
                            btn2.setTextColor(UIConfigCenter.Colors.BTN_TEXT_PRIMARY)
                        }
                        return@setOnTouchListener false
                    }
                }

            })
        }
    }

    private fun getPx(designPx: Int): Int {
        return ScreenUtils.getDesignPx(context, designPx)
    }

    // Korean text on Nap gets a larger line spacing.
    private fun needMoreSpace(): Boolean {
        return try {
            // Case-insensitive through Locale.ROOT: "KO" or "ko-KR" match, while "ko_KR" or "kor"
            // do not.
            val isKr: Boolean = TextUtils.equals(SDKInfo.callerInfo.language.lowercase(Locale.ROOT), "ko") || TextUtils.equals(SDKInfo.callerInfo.language.lowercase(Locale.ROOT), "ko-kr")
            SDKInfo.isNap() && isKr
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * Takes this class's own OnClickListener, not View.OnClickListener, and just replaces the
     * field, the same as assigning listener directly.
     */
    fun setOnClickListener(listener: OnClickListener?){
        this.listener = listener
    }

    /**
     * Callback for the two buttons; onLeftButtonClick is for the left secondary button and
     * onRightButtonClick for the right main-style button.
     */
    interface OnClickListener {
        fun onLeftButtonClick()
        fun onRightButtonClick()
    }
}
