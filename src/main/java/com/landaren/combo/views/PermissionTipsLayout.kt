/*
 * Builds a layout that fills its FrameLayout parent and shows a permission tip card near the top:
 * an icon and up to two lines of text from the request, side by side inside a padded card. The
 * card's background is a nine-patch image or, if that fails to load, a white rounded shape. The
 * init block builds the tree from this layout to the card (`parent`), then the content row, then
 * the icon and text, and finally applies the configured font to everything. Design sizes are
 * mostly turned into device pixels through getPx. Each time the view is attached or its
 * configuration changes, dealLiuhaiScrren checks the orientation and sets this layout's top
 * padding.
 */
package com.landaren.combo.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvinor.support.base.UIConfigCenter
import com.landaRen.support.bg.RoundCorner
import com.landaRen.support.utils.DrawableUtils
import com.landaRen.support.utils.LogUtils
import com.landaren.combo.font.ComboFontManager
import com.landaren.platform.utilities.ui.LiuHaiScreenUtils
import app.permission2.PermissionV2Request

/**
 * @Description  获取权限的提示框布局
 */
@SuppressLint("ViewConstructor")
class PermissionTipsLayout constructor(activity: Activity, request: PermissionV2Request) :
RelativeLayout(activity) {


    val activity: Activity = activity
    /**
     * The card container made by createParentLayout; it holds the content row and is the only
     * child this layout adds.
     */
    val parent: FrameLayout

    /**
     * Design values for the card. Most go through getPx before use, but the side gap is passed to
     * setPadding exactly as written.
     */
    companion object {

        /**
         * 整体高度 84
         */
        const val UI_DESIGN_HEIGHT = 84

        /**
         * 设计默认圆角的大小 8
         */
        const val UI_DESIGN_DEFAULT_RADIUS = 8

        /**
         * 左内边距 24
         */
        const val UI_DESIGN_LEFT_PADDING = 24

        /**
         * 右内边距 24
         */
        const val UI_DESIGN_RIGHT_PADDING = 24

        /**
         * 最小宽度 272
         */
        const val UI_DESIGN_MIN_WIDTH = 272

        /**
         * 头部距离顶部的距离
         */
        const val UI_DESIGN_TIP_TOP_MARGIN = 8

        /**
         * 展示的icon的宽度 48
         */
        const val UI_DESIGN_ICON_WIDTH = 48

        /**
         * 展示的icon的长度 48
         */
        const val UI_DESIGN_ICON_HEIGHT = 48

        /**
         * icon与 tips的间距 10
         */
        const val UI_DESIGN_ICON_AND_TIP_GAP = 10

        /**
         * 横竖屏时 tips与屏幕之间的留白距离 16
         */
        const val UI_DESIGN_TIP_AND_SCREEN_GAP_WHEN_ORIENTATION = 16

        /**
         * 最大宽度 608
         */
        const val UI_DESIGN_MAX_WIDTH = 608

    }

    init {
        // Filling the parent means the card's RelativeLayout rules (centre horizontally, top
        // margin) are measured against the whole available area.
        setLayoutParams(FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // Only the side padding is set here; the top padding is chosen later by dealLiuhaiScrren.
        setPadding(UI_DESIGN_TIP_AND_SCREEN_GAP_WHEN_ORIENTATION, 0, UI_DESIGN_TIP_AND_SCREEN_GAP_WHEN_ORIENTATION, 0)
        parent = createParentLayout()
        val contentLayout = createContentLayout()
        parent.addView(contentLayout)
        // The icon is added before the tip, so it sits on the left of the horizontal row.
        contentLayout.addView(crateIcon(context))
        contentLayout.addView(createTip(context, request.showInfoValue.tips))
        addView(parent)
        apply {
            // This runs after all children are added, so applyFont gets the finished tree. With a
            // null or empty font path the default typeface stays.
            val typeFlag = ComboFontManager.getFontEntirePath(context)
            if (!android.text.TextUtils.isEmpty(typeFlag)) {
                try {
                    ComboFontManager.applyFont(
                        this,
                        typeFlag,
                        ComboFontManager.createTypeface(context)
                    )
                } catch (e1: Exception) {
                    // A failed font load is only logged; the tip still shows with the default
                    // typeface.
                    LogUtils.d(e1.message)
                }
            }
        }
    }


    /**
     * 创建icon的view ImageView
     * @param context
     */
    private fun crateIcon(context: Context): ImageView {
        val imageView = ImageView(context)
        // The icon image is requested at 48×48 design units.
        val drawable = DrawableUtils.getDrawable(
            context,
            "sdk/img/permission_tips_icon_default.png",
            getPx(UI_DESIGN_ICON_WIDTH), getPx(UI_DESIGN_ICON_HEIGHT)
        )
        // If the asset cannot be loaded, a white rounded shape with radius 8 design units is used,
        // so the icon slot always gets a drawable.
        if (drawable == null) {
            imageView.setImageDrawable(RoundCorner(Color.WHITE, getPx(UI_DESIGN_DEFAULT_RADIUS)))
        } else {
            imageView.setImageDrawable(drawable)
        }
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Keeps the icon centred against the text when the text wraps to two lines.
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        imageView.setLayoutParams(layoutParams)
        return imageView
    }


    /**
     * 创建内部的容器 LinearLayout
     */
    private fun createContentLayout(): LinearLayout {
        val layout = LinearLayout(activity)
        layout.setOrientation(LinearLayout.HORIZONTAL)
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Centres the row inside the card, so when the card's minimum size is larger than the row,
        // the extra space is split evenly around it.
        layoutParams.gravity = Gravity.CENTER
        layout.setLayoutParams(layoutParams)
        return layout
    }


    /**
     * 创建外层的父容器 FrameLayout
     */
    private fun createParentLayout(): FrameLayout {
        val root = FrameLayout(context)
        // A short tip cannot make the card smaller than 272×84 design units; longer content grows
        // it, since the card wraps its content.
        root.setMinimumWidth(getPx(UI_DESIGN_MIN_WIDTH))
        root.setMinimumHeight(getPx(UI_DESIGN_HEIGHT))
        root.setPadding(getPx(UI_DESIGN_LEFT_PADDING), 0, getPx(UI_DESIGN_RIGHT_PADDING), 0)
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // The card is centred horizontally and placed 8 design units below this layout's top
        // padding, so any top padding from dealLiuhaiScrren moves the card down too.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        layoutParams.topMargin = getPx(UI_DESIGN_TIP_TOP_MARGIN)
        root.setLayoutParams(layoutParams)
        //绘制背景
        val drawable = DrawableUtils.createNinePatch(context, "sdk/img/m_loginbanner_bg_default.png")
        if (drawable == null) {
            root.setBackgroundDrawable(RoundCorner(Color.WHITE, getPx(UI_DESIGN_DEFAULT_RADIUS)))
        } else {
            root.setBackgroundDrawable(drawable)
        }
        return root
    }


    /**
     * 创建提示信息
     * @param context
     * @param tips 要显示的文字
     */
    private fun createTip(context: Context?, tips: String?): TextView {
        val tipTextView = TextView(context)
        tipTextView.setText(tips)
        tipTextView.setTextColor(UIConfigCenter.Colors.TITLE_TEXT)
        // The size is 20 design units converted to pixels. It is set in COMPLEX_UNIT_PX so the
        // value is used as given, with no sp scaling.
        tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPx(20).toFloat())
        // Text past the second line is not shown, and the text is never wider than 608 design
        // units.
        tipTextView.setMaxLines(2)
        tipTextView.maxWidth = getPx(UI_DESIGN_MAX_WIDTH)
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // Leaves a 10-design-unit gap between the icon and the text.
        layoutParams.leftMargin = getPx(UI_DESIGN_ICON_AND_TIP_GAP)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        tipTextView.gravity = Gravity.START
        tipTextView.setLayoutParams(layoutParams)
        return tipTextView
    }

    /**
     * 处理刘海屏等一系列类目的修正
     */
    private fun dealLiuhaiScrren() {
        // Only the unrotated portrait orientation can get a top offset. Every other orientation
        // goes back to the padding set in init.
        if (LiuHaiScreenUtils.getDisplayOrientation(activity) == LiuHaiScreenUtils.DisplayOrientation.PORTRAIT_0
        ) {
            // This is the status bar height when isLiuHaiScreen reports true and the height is
            // positive; otherwise it is 0. For example, a 72 px status bar gives a top padding of
            // 72, so the card sits 72 px plus its top margin below the top.
            var paddingTop = if (com.landaRen.support.utils.LiuHaiScreenUtils.isLiuHaiScreen(activity)) {
                com.landaRen.support.utils.ScreenUtils.getStatusBarHeight(
                    activity
                ).takeIf { higher -> higher > 0 } ?: 0
            } else {
                0
            }
            // Nothing is relaid when the offset is already applied. When the offset is 0 in
            // portrait, the current padding is left as it is.
            if (paddingTop > 0 && paddingTop != getPaddingTop()) {
                setLayoutParams(
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                )
                setPadding(
                    UI_DESIGN_TIP_AND_SCREEN_GAP_WHEN_ORIENTATION,
                    paddingTop,
                    UI_DESIGN_TIP_AND_SCREEN_GAP_WHEN_ORIENTATION,
                    0
                )
                // requestLayout makes the new padding apply on the next layout pass, and
                // invalidate redraws the view.
                requestLayout()
                invalidate()
            }
        } else {
            // Any top padding left from an earlier portrait pass is cleared here, for example
            // after rotating to landscape.
            setLayoutParams(
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            setPadding(UI_DESIGN_TIP_AND_SCREEN_GAP_WHEN_ORIENTATION, 0, UI_DESIGN_TIP_AND_SCREEN_GAP_WHEN_ORIENTATION, 0)
            requestLayout()
            invalidate()
        }
    }


    /**
     * 获取对应的px的长度
     */
    private fun getPx(designValue: Int): Int {
        // The scaling from design units to pixels is decided entirely by ScreenUtils.getDesignPx.
        return com.landaRen.support.utils.ScreenUtils.getDesignPx(
            context,
            designValue
        )
    }


    @Override
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs the top-offset check once the view is in a window; onConfigurationChanged below
        // runs it again after changes such as rotation.
        dealLiuhaiScrren()
    }

    @Override
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        dealLiuhaiScrren()
    }
}
