/*
 * Builds one selectable login-list row: an icon on the left, a thin vertical divider, the account
 * name (optionally with a clock icon and last-login time under it), and a tappable icon on the
 * right. The init block builds the whole child tree by calling generateContentLayout, which calls
 * getAccountMsg, and then tries to apply a font to it. Taps on the right icon go through the
 * mutable rightUnit lambda, so setRightClickListener can change the action after construction.
 * Later, changeRightIcon and setContent replace drawables and text on the child views held in the
 * nullable fields.
 */
package com.dalvivex.sdk.platform.common.view

import res.OverseaLoginIds

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvinor.support.base.Text
import com.torvinor.support.base.UIConfigCenter
import com.torvinor.support.base.view.WordWrapTextView
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.font.ComboFontManager
import com.dalvivex.sdk.platform.common.utils.ScreenUtils
import com.dalvivex.sdk.platform.config.SdkConfig
import com.dalvivex.sdk.platform.constants.Icon

/**
 * When stroke is true, the time row is never built and timeText stays null. The right path decides
 * which pair of normal and pressed drawables the right icon gets.
 */
class SelectView(
    context: Context,
    private val account: String = "",
    private val lastLoginTime: String = "",
    private val bgPath: String? = null,
    private val icon: String = Icon.getIconPath("sdk/img/login_method_email_default.png"),
    private var right: String = Icon.getIconPath("sdk/img/input_clean_default.png"),
    val stroke: Boolean = true,
) : RelativeLayout(context) {

    /**
     * These view fields are nullable because generateContentLayout assigns them during init, not
     * where they are declared.
     */
    public var ivIcon: ImageView? = null

    public var ivRight: ImageView? = null

    public var splitor: View? = null

    public var tvAccount: TextView? = null

    /**
     * This stays null when stroke is true, because getAccountMsg returns before creating it.
     */
    public var timeText: TextView? = null

    /**
     * The default does nothing. The click listener reads this property on each tap, so replacing
     * it takes effect without registering a new listener.
     */
    var rightUnit: () -> Unit = {}

    /**
     * The lookup uses this class's fully qualified name as the key and runs once per instance.
     */
    var resource: Map<String, String> =
        SdkConfig.getInstance().getCurrentGameResource(
            SelectView::class.java.name,
        )

    init {
        id = OverseaLoginIds.Id.layout_oversea_item
        // The children are added before the font is applied, so applyFont can reach the text views
        // that were just built.
        addView(generateContentLayout())

        // If creating or applying the font throws, the message is only logged and the row keeps
        // its default typeface.
        try {
            val cu_typeface = ComboFontManager.createTypeface(context)
            val sdkRes = SdkConfig.getInstance().fontsPath
            ComboFontManager.applyFont(this, sdkRes, cu_typeface)
        } catch (ignore: java.lang.Exception) {
            LogUtils.d(ignore.message)
        }
    }

    private fun generateContentLayout(): RelativeLayout {
        val contentlayout = RelativeLayout(context)
        // The height is 108 - 6 = 102 design units, converted to pixels by getPx.
        contentlayout.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getPx(108 - 6))
        contentlayout.setPadding(getPx(30), getPx(10), getPx(17), getPx(10))
        // Without bgPath, the content layout gets no background at all.
        if (bgPath != null) {
            contentlayout.background = DrawableUtils.createNinePatch(context, bgPath)
        }

        ivIcon = ImageView(context)
        val layoutParams = LayoutParams(getPx(50), getPx(50))
        ivIcon?.id = ID_ICON
        ivIcon?.layoutParams = layoutParams
        // The rule is added to the same params object after it has been assigned, which still
        // applies because layout reads the params later.
        layoutParams.addRule(CENTER_VERTICAL)
        ivIcon?.setImageDrawable(DrawableUtils.getDrawable(context, icon, getPx(50), getPx(50)))
        contentlayout.addView(ivIcon)

        splitor = View(context)
        val parms = LayoutParams(getPx(2), getPx(44))
        splitor?.id = ID_SPLITOR
        splitor?.layoutParams = parms
        // Anchoring to ID_ICON only works because ivIcon received that id a few lines above.
        parms.addRule(RIGHT_OF, ID_ICON)
        parms.addRule(CENTER_VERTICAL)
        parms.leftMargin = getPx(20)
        splitor?.setBackgroundColor(UIConfigCenter.Colors.VERTICAL_LINE)
        contentlayout.addView(splitor)

        // The account block anchors to ID_SPLITOR, so the divider must have its id before this
        // call.
        contentlayout.addView(getAccountMsg(account, lastLoginTime))

        ivRight = ImageView(context).apply {
            id = OverseaLoginIds.Id.item_button_oversea_right
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            val lp = LayoutParams(getPx(50), getPx(82))
            lp.addRule(ALIGN_PARENT_RIGHT)
            lp.addRule(CENTER_VERTICAL)
            this.layoutParams = lp
            // The lambda calls rightUnit when the tap happens rather than capturing its current
            // value, so a later setRightClickListener still works.
            val listener =  { view: View ->
                rightUnit()
            }
            if (Icon.getIconPath("sdk/img/lastlogin_down_default.png") == this@SelectView.right) {
                // do nothing
            } else if (Icon.getIconPath("sdk/img/lastlogin_up_default.png") == this@SelectView.right) {
                // do nothing
            }
            setOnClickListener(listener)
            // The right path picks the drawables. The down-arrow path gives a down arrow with a
            // pressed variant, the up-arrow path gives an up arrow, and any other path (including
            // a custom one) falls back to the clear-input pair and never loads that path itself.
            if (Icon.getIconPath("sdk/img/lastlogin_down_default.png") == this@SelectView.right) {
                setImageDrawable(
                    DrawableUtils.newClickedDrawable(
                        DrawableUtils.getDrawable(
                            context,
                            Icon.getIconPath("sdk/img/lastlogin_down_default.png"),
                            getPx(32)
                        ),
                        DrawableUtils.getDrawable(
                            context,
                            Icon.getIconPath("sdk/img/lastlogin_down_pressed.png"),
                            getPx(32)
                        )
                    ),
                )
            } else if (Icon.getIconPath("sdk/img/lastlogin_up_default.png") == this@SelectView.right) {
                setImageDrawable(
                    DrawableUtils.newClickedDrawable(
                        DrawableUtils.getDrawable(
                            context,
                            Icon.getIconPath("sdk/img/lastlogin_up_default.png"),
                            getPx(32)
                        ),
                        DrawableUtils.getDrawable(
                            context,
                            Icon.getIconPath("sdk/img/lastlogin_up_pressed.png"),
                            getPx(32)
                        )
                    ),
                )
            } else {
                setImageDrawable(
                    DrawableUtils.newClickedDrawable(
                        DrawableUtils.getDrawable(
                            context,
                            Icon.getIconPath("sdk/img/input_clean_default.png"),
                            getPx(32)
                        ),
                        DrawableUtils.getDrawable(
                            context,
                            Icon.getIconPath("sdk/img/input_clean_pressed.png"),
                            getPx(32)
                        )
                    ),
                )
            }
        }

        contentlayout.addView(ivRight)
        return contentlayout
    }

    /**
     * This returns a vertical LinearLayout placed right of the divider. It holds the account name
     * and, only when stroke is false, a row with a clock icon and the time text.
     */
    private fun getAccountMsg(account: String, lastLoginTime: String): LinearLayout {
        val accountMsg = LinearLayout(context)
        accountMsg.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RIGHT_OF, ID_SPLITOR)
            addRule(CENTER_VERTICAL)
        }

        // The 40-unit right padding keeps the name clear of the right icon's area.
        accountMsg.setPadding(getPx(30), 0, getPx(40), 0)
        accountMsg.orientation = LinearLayout.VERTICAL

        tvAccount = WordWrapTextView(context).apply {
            id = OverseaLoginIds.Id.item_text_oversea_user_name
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_26).toFloat())
            setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
            text = account
            setSingleLine()
            // Long account names stay on one line and are cut off with an ellipsis at the end.
            ellipsize = TextUtils.TruncateAt.END
        }
        accountMsg.addView(tvAccount)

        // An early return here means tvAccount is the only child, so the time views are never
        // created.
        if (stroke) {
            return accountMsg
        }

        //time
        val timeLayout = LinearLayout(context).apply {
            // The margin is set on lp after it is assigned to layoutParams. This works because
            // both refer to the same object, giving a 13-unit gap below the name.
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams = lp
            lp.setMargins(0, getPx(13), 0, 0)
            // Adding the row inside apply places it directly under tvAccount in the vertical
            // layout.
            accountMsg.addView(this)
        }

        ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_XY
            val lp = LinearLayout.LayoutParams(
                getPx(32),
                getPx(32)
            )
            // Centre gravity lines the 32×32 clock icon up with the time text beside it.
            lp.gravity = Gravity.CENTER_VERTICAL
            lp.rightMargin = getPx(3)
            setImageDrawable(
                DrawableUtils.getDrawable(
                    context,
                    Icon.getIconPath("sdk/img/login_method_time_default.png"),
                    getPx(32),
                    getPx(32)
                )
            )
            layoutParams = lp
            timeLayout.addView(this)
        }

        timeText = WordWrapTextView(context).apply {
            id = OverseaLoginIds.Id.item_text_oversea_time_desc
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.gravity = Gravity.CENTER_VERTICAL
            lp.setMargins(getPx(1), 0, 0, 0)
            text = lastLoginTime
            setTextColor(UIConfigCenter.Colors.BODY_TEXT)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(Text.SIZE_20).toFloat())
            layoutParams = lp
            gravity = Gravity.TOP or Gravity.LEFT
            // Turning off font padding keeps the time text's glyphs vertically level with the
            // clock icon.
            setIncludeFontPadding(false)
            timeLayout.addView(this)
        }
        return accountMsg
    }

    /**
     * This builds a 1-unit-wide, full-height line in the list-stroke colour, pinned to the
     * parent's left edge.
     */
    private fun getLeftEdge(): View {
        return View(context).apply {
            setBackgroundColor(UIConfigCenter.Colors.LIST_STROKE)
            layoutParams = LayoutParams(getPx(1), ViewGroup.LayoutParams.MATCH_PARENT).apply {
                addRule(ALIGN_PARENT_LEFT)
            }
        }
    }

    /**
     * This mirrors getLeftEdge, pinned to the right edge.
     */
    private fun getRightEdge(): View {
        return View(context).apply {
            setBackgroundColor(UIConfigCenter.Colors.LIST_STROKE)
            layoutParams = LayoutParams(getPx(1), RelativeLayout.LayoutParams.MATCH_PARENT).apply {
                addRule(ALIGN_PARENT_RIGHT)
            }
        }
    }

    /**
     * This sets a single drawable with no pressed variant, unlike the constructor. The stored
     * right is only compared while the constructor builds the row, so changing it here does not
     * alter the click behaviour.
     */
    fun changeRightIcon(right: String) {
        this.right = right
        ivRight?.setImageDrawable(
            DrawableUtils.getDrawable(
                context,
                right,
                getPx(32)
            ),
        )
    }

    /**
     * The new icon is loaded at 32×32 while ivIcon keeps its 50×50 layout params. The time update
     * has no effect when stroke was true, because timeText is null.
     */
    fun setContent(account: String, lastLoginTime: String, icon: String) {
        ivIcon?.setImageDrawable(
            DrawableUtils.getDrawable(
                context,
                icon,
                getPx(32),
                getPx(32)
            ),
        )

        tvAccount?.text = account
        timeText?.text = lastLoginTime
    }

    fun setRightClickListener(listener: () -> Unit) {
        rightUnit = listener
    }

    /**
     * This converts design units to pixels through ScreenUtils. Every size and margin in this
     * class goes through it.
     */
    private fun getPx(dp: Int): Int {
        return ScreenUtils.getDesignPx(context, dp.toFloat())
    }

    /**
     * These ids are shared by every instance. They serve as RelativeLayout anchors inside each
     * row's own content layout.
     */
    companion object {
        public var ID_ICON = OverseaLoginIds.Id.item_image_oversea_user_icon

        public var ID_SPLITOR = OverseaLoginIds.Id.item_image_oversea_splitor
    }
}
