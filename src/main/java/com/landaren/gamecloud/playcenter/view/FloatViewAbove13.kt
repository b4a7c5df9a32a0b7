/*
 * A floating ball overlay for a play screen, built from three stacked children: a draggable icon,
 * a tip bubble, and a settings page that slides in from the left. Dragging ends in a snap to the
 * nearest screen edge, and the snapped spot is saved as screen fractions in preferences. A timer
 * on the main handler tucks the icon half off screen, or shrinks it into a shortcut strip in
 * gamepad mode, and touches and tips bring it back out. The icon, snap and hit-test code all share
 * the mutable FloatViewManager.FLOAT_WIDTH and FLOAT_HEIGHT sizes. Moves caused by cutout-rect
 * changes wait until the first onResume clears layoutReady.
 */
package com.landaren.gamecloud.playcenter.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import api.FloatViewApi
import config.AppConfig
import com.landaren.zennorio.commonlib.bean.GamepadType
import com.landaren.zennorio.commonlib.http.entity.BaseEntity
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.zennorio.interfaces.blacklist.BlackListUtils
import com.landaren.zennorio.track.ActionType
import com.landaren.zennorio.track.TrackGameSettingStart
import com.landaren.gamecloud.torvinor.SdkLoginManager
import com.landaren.gamecloud.playcenter.entity.BitrateConfig
import com.landaren.gamecloud.playcenter.main.PlayCenterViewModel
import com.landaren.gamecloud.playcenter.third.BaseSdkHolder
import android.view.ViewGroup
import app.combo.CloudDefaultConfig
import app.customize.CustomizeManager
import app.error2.ApiErrorHandler
import app.imagesave.isLeftHalf
import app.input.GamepadResMapper
import app.input.UserSession
import app.log.SoraLog
import app.net.ServiceLocator
import app.playcenter.SdkHolder
import app.track.sendLog
import app.util2.FontApplier
import app.util2.ScreenUtils2
import app.util2.getColorCompat
import app.util2.mainHandler as mainThreadHandler
import app.util2.putFloat
import com.landaren.zennorio.commonlib.utils.APPLICATION
import com.landaren.zennorio.commonlib.utils.applySchedulers
import com.landaren.zennorio.commonlib.utils.dpToPx as dp2px
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.zennorio.commonlib.utils.showToast
import com.landaren.zennorio.commonlib.utils.sp
import app.maintenance.MaintenanceUtils
import i18n.ResourceTextProvider
import lifecycle.bindDestroy
import notification.BaseNetChangeView
import resources.R
import utils.hasNotch
import utils.isGamepadAttached
import viewutil.ViewUtils

/**
 * srcId is the drawable shown on ivNormalIcon until setIconSrc replaces it. liuHaiRect is the
 * starting cutout rect, handed to the icon and to the page. The class registers itself as an
 * observer of the activity lifecycle in init, so onResume below runs on every resume.
 */
class FloatViewAbove13(
    viewModel: PlayCenterViewModel,
    srcId: Int,
    liuHaiRect: Rect?,
) : FloatViewManager.FloatView(viewModel.activity), LifecycleObserver {

    companion object {
        const val MODE_SINGLE = 1
        const val MODE_DOUBLE = 2
        const val MODE_TRIPLE = 3
        // 延迟隐藏时间
        const val HIDE_DELAY_MS = 3000L
        const val INACTIVE_ALPHA = 0.3f
        const val ACTIVE_ALPHA = 0.6f
        // X 轴平移属性
        const val TRANSLATION_X = "translationX"
        // Y 轴平移属性
        const val TRANSLATION_Y = "translationY"
        // 上一次的 X 坐标比例的存储键
        const val LAST_X = "lastX"
        // 上一次的 Y 坐标比例的存储键
        const val LAST_Y = "lastY"

        // 打开设置页时生成的埋点编号
        var trackSessionId: String = ""
    }

    /**
     * This is the source of the activity and of the live data this class writes (pairOfBool,
     * settingPageShown, networkCheckFlag) and reads (reportCompleteFlag).
     */
    private val viewModel: PlayCenterViewModel = viewModel
    // 刘海屏的范围
    private var safeAreaRect: Rect? = liuHaiRect
    // 是否有刘海屏
    private var cutoutEnabled = hasNotch(viewModel.activity)
    private val activity: AppCompatActivity = viewModel.activity
    private val mode: Int = 1
    private val edgeRatio: Float = 0.33f
    // 上一次的 x 坐标比例
    private var relativeX: Float = Float.NaN
    // 上一次的 y 坐标比例
    private var relativeY: Float = Float.NaN
    // 浮动球当前贴靠的方向
    private var endType = EndType.X
    // 首次 onResume 之前不处理刘海区域变化
    private var layoutReady = true
    // 标记浮动页收起动画状态
    private var animating: Boolean = false
    /**
     * This class reads these paddings but never assigns them, so they stay 0. They pad the icon,
     * and for LEFT and RIGHT bubbles they would pull the tip back over the icon edge.
     */
    private var iconPaddingTop = 0
    private var iconPaddingLeft = 0
    private var iconPaddingRight = 0
    private var iconPaddingBottom = 0
    private var iconAlpha: Int = 0
    private var tipMargin: Float = 0f
    // 图标动画集合
    private var iconAnimatorSet: AnimatorSet? = null
    // 延时显示的提示
    private var pendingTip: TipRunnable? = null
    // 所有等待中的延时提示
    private val mDelayedTips = ArrayList<TipRunnable>()
    // 等待显示的提示气泡
    private var pendingBubble: Runnable? = null
    // 标记本次触摸是否由浮动球处理
    private var touchActive: Boolean = false
    // 浮动页的 View
    private var contentView: BaseNetChangeView? = null
    // 浮动球图标的 View
    var icon: IconView? = null
    // 浮动球蒙版的 View
    private var maskView: View? = null
    // 用于显示提示的 TextView
    private val tipView: TextView

    /**
     * Hide and next-tip runnables go through this shared handler, while pendingBubble is posted on
     * this view's own queue. Each must be removed through the same queue it was posted to.
     */
    private val mainHandler: Handler
        get() = mainThreadHandler

    // 把浮动球收到屏幕边缘
    private val mHideRunnable = Runnable {
        // The timer is posted with HIDE_DELAY_MS by init, resetPosition, the snap and close
        // animation ends, and an emptied tip queue. Touch downs, cutout changes, tips and destroy
        // remove it.
        hideIconToEdge(icon)
    }

    // 显示下一条提示
    private val mNextTipRunnable = Runnable {
        // mNextTipRunnable is posted once per shown tip, after that tip's duration, and each run
        // shows the next queued tip or ends the chain.
        showNextTip()
    }

    // 提示的队列
    private val mPendingTips = ArrayList<Pair<String, Long>>()

    // 提示气泡背景的画笔
    private val tipBgPaint: Paint by lazy {
        // One Paint serves every bubble background. createTipBackground sets its color and style
        // before each draw, so no earlier state carries over.
        Paint()
    }

    // 浮动球上的标记
    private val mMarkTypes = ArrayList<FloatViewManager.FloatBallMarkEnum>()

    /**
     * Children are drawn in add order: the icon, then the tip bubble above it, then the page on
     * top.
     */
    init {
        // Observing in init means the first resume after construction arrives while layoutReady is
        // still true.
        viewModel.activity.lifecycle.addObserver(this)
        // The click opens the page with action 0, which the setting-start log maps to 1. The move
        // codes come from IconView.onTouchEvent: 1 on down (ignored here), 2 on each move, 3 on up
        // or cancel, each with the icon's new top-left.
        icon = IconView(activity, srcId, safeAreaRect, {
            expandFloatView(0)
        }) { type, x, y ->
            SoraLog.debug("moveListener : type = $type, x = $x, y = $y")
            // Drag start clears tips. Release snaps to the nearest edge.
            if (type == 2) {
                clearTips()
            } else if (type == 3) {
                moveIconToNearestEdge(activity, icon, x, y)
            }
        }
        // The icon is added first so the bubble and page draw over it.
        addView(icon)
        // tipView is assigned only after IconView's init has run. These paddings are defaults, and
        // showTipBubble replaces them on every show.
        tipView = TextView(context).apply {
            setPadding(dp2px(15), dp2px(10), dp2px(15), dp2px(10))
            setTextColor(ContextCompat.getColor(context, R.color.white_alpha_100))
            // 12 sp is converted to pixels here, so the size is set with COMPLEX_UNIT_PX to avoid
            // scaling it twice.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.sp.toFloat())
            maxLines = 2
            visibility = View.GONE
            // The tip keeps this 350 dp cap, and showTipBubble's manual measure repeats it.
            maxWidth = dp2px(350)
        }
        addView(tipView)
        FontApplier.applyFont(tipView)
        if ("v1" == "v2") {
            val mask = View(context).apply {
                layoutParams = RelativeLayout.LayoutParams(-1, -1)
                setBackgroundColor(getColorCompat(context, R.color.black_alpha_50))
                alpha = 0.0f
            }
            maskView = mask
            addView(mask)
        }
        contentView = if ("v1" == "v1") {
            FloatClickExpandView(viewModel, safeAreaRect)
        } else if ("v1" == "v2") {
            FloatClickExpandViewV2(viewModel, safeAreaRect)
        } else {
            FloatClickExpandView(viewModel, safeAreaRect)
        }
        // The page is the last and topmost child, so dispatchTouchEvent must route touches to it
        // before the icon sees them.
        addView(contentView)
        // The first auto-hide is counted from when this posted block runs.
        post {
            mainHandler.postDelayed(mHideRunnable, HIDE_DELAY_MS)
        }
    }

    // 延时显示提示
    inner class TipRunnable(val tip: String, val duration: Long) : Runnable {
        /**
         * The runnable removes itself from the delayed list first so clearTips won't cancel it
         * twice. It then re-enters showFloatViewTip with delay 0, so it queues or shows like an
         * immediate tip.
         */
        override fun run() {
            mDelayedTips.remove(this)
            showFloatViewTip(tip, duration, 0L)
        }
    }

    // 判断浮动球靠近左右边还是上下边
    private fun calcuateEndType(activity: Activity, x: Int, y: Int): EndType {
        // The method compares the point's distance to the nearer side edge with its distance to
        // the nearer top or bottom edge and picks the smaller. On 2400x1080, (200, 500) gives 200
        // against 500, so X. (1200, 100) gives 1200 against 100, so Y. A tie picks X. It also
        // writes the endType field, which edgeOverlapsSafeArea and setLiuhaiRect read later, so it
        // has to run before them.
        val endX: Int
        val endY: Int
        val width = ScreenUtils2.getScreenWidth(activity)
        val height = ScreenUtils2.getScreenHeight(activity)
        if (x > width / 2) {
            endX = width - x
        } else {
            endX = x
        }
        if (y > height / 2) {
            endY = height - y
        } else {
            endY = y
        }
        endType = if (endX > endY) EndType.Y else EndType.X
        return endType
    }

    // 清除所有显示的提示内容
    private fun clearTips() {
        // Every delayed tip, the pending bubble, the queue and the next-tip chain are dropped, and
        // the bubble is hidden.
        pendingTip?.let {
            mainHandler.removeCallbacks(it)
        }
        mDelayedTips.forEach { mainHandler.removeCallbacks(it) }
        mDelayedTips.clear()
        pendingBubble?.let { removeCallbacks(it) }
        pendingBubble = null
        // Dropping the chain also drops the hide timer that an emptied queue would have posted.
        // clearTips does not restart the timer, so callers that want the icon tucked away must
        // post it themselves.
        mainHandler.removeCallbacks(mNextTipRunnable)
        mPendingTips.clear()
        tipView.visibility = View.GONE
    }

    // 显示队列中的下一条提示，队列为空时隐藏提示
    private fun showNextTip() {
        // The bubble is reused for each queued tip, so each one simply replaces the last. For
        // queued A (2000 ms) then B (1000 ms) after a first tip, B shows 2000 ms after A appears.
        // The bubble hides 1000 ms later, and the icon tucks away 3000 ms after that.
        val nextTip = mPendingTips.removeFirstOrNull()
        if (nextTip != null) {
            showTipBubble(nextTip.first)
            mainHandler.postDelayed(mNextTipRunnable, nextTip.second)
        } else {
            tipView.visibility = View.GONE
            mainHandler.postDelayed(mHideRunnable, HIDE_DELAY_MS)
        }
    }

    // 在图标旁边显示提示气泡
    private fun showTipBubble(tip: String) {
        // The icon's on-screen spot is read at show time. That is why showFloatViewTip waits 100
        // ms after snapping the icon out.
        val iconView = icon ?: return
        val location = IntArray(2).also { iconView.getLocationOnScreen(it) }
        // The box comes from FLOAT_WIDTH and FLOAT_HEIGHT, not from the view's measured size.
        val iconRect = Rect(
            location[0],
            location[1],
            FloatViewManager.FLOAT_WIDTH + location[0],
            location[1] + FloatViewManager.FLOAT_HEIGHT
        )
        // The case names the icon's edge, and the bubble goes on the opposite side with its arrow
        // facing the icon. TOP puts the bubble below with the arrow up, and LEFT puts it to the
        // right with the arrow pointing left. Top and bottom need the icon within 10 dp of that
        // screen edge, and top is checked first.
        val iconType: IconType = if (iconRect.top <= dp2px(10)) {
            IconType.TOP
        } else if (iconRect.bottom > ScreenUtils2.getScreenHeight(activity) - dp2px(10)) {
            IconType.BOTTOM
        } else {
            // With a cutout, an icon overlapping it is LEFT only when the cutout is on the left
            // and the icon starts inside its right bound. Otherwise 10 dp of slack applies on the
            // cutout's side. For example, with a cutout on the right starting at 2300 px, an icon
            // ending at 2275 counts as RIGHT (2275 ≥ 2300 − 30). Anything further left counts as
            // LEFT, even mid-screen.
            val safeRect = safeAreaRect
            if (safeRect != null) {
                if (overlapsSafeArea(icon)) {
                    if (hasCutoutOnLeft() && iconRect.left <= safeRect.right) IconType.LEFT else IconType.RIGHT
                } else if (hasCutoutOnLeft()) {
                    if (iconRect.left <= safeRect.right + dp2px(10)) IconType.LEFT else IconType.RIGHT
                } else if (iconRect.right >= safeRect.left - dp2px(10)) {
                    IconType.RIGHT
                } else {
                    IconType.LEFT
                }
            } else if (iconRect.left <= dp2px(10)) {
                IconType.LEFT
            } else {
                IconType.RIGHT
            }
        }

        // 箭头所在一侧留出额外内边距
        when (iconType) {
            // The 4 dp added on the arrow side equals arrowHeight in createTipBackground, which
            // keeps the text clear of the arrow.
            IconType.TOP -> tipView.setPadding(dp2px(15), dp2px(14), dp2px(15), dp2px(10))
            IconType.LEFT -> tipView.setPadding(dp2px(19), dp2px(10), dp2px(15), dp2px(10))
            IconType.RIGHT -> tipView.setPadding(dp2px(15), dp2px(10), dp2px(19), dp2px(10))
            IconType.BOTTOM -> tipView.setPadding(dp2px(15), dp2px(10), dp2px(15), dp2px(14))
        }

        // The text has to be set before measuring, because the measured width and height drive
        // both the position and the bitmap size.
        tipView.text = tip
        // Measured by hand because the position is computed before any layout pass. The 350 dp
        // limit matches maxWidth.
        tipView.measure(
            View.MeasureSpec.makeMeasureSpec(dp2px(350), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val tipX = when (iconType) {
            IconType.TOP, IconType.BOTTOM -> {
                // Centred under or over the icon, then clamped 10 dp inside the screen. An icon
                // spanning 0 to 150 with a 400 px tip gives -125, clamped to 30 with 10 dp = 30
                // px.
                val centerX = (iconRect.left + iconRect.right - tipView.measuredWidth) / 2
                // 限制提示在屏幕内
                if (centerX < dp2px(10)) {
                    dp2px(10)
                } else if (tipView.measuredWidth + centerX > ScreenUtils2.getScreenWidth(activity) - dp2px(10)) {
                    ScreenUtils2.getScreenWidth(activity) - tipView.measuredWidth - dp2px(10)
                } else {
                    centerX
                }
            }
            // A LEFT bubble starts at the icon's right edge, and a RIGHT bubble ends at its left
            // edge. With icon left 2250 and a 400 px tip, x is 1850.
            IconType.LEFT -> iconRect.right - iconPaddingRight
            IconType.RIGHT -> iconRect.left - tipView.measuredWidth + iconPaddingLeft
        }
        tipView.x = tipX.toFloat()
        val tipY = when (iconType) {
            // Side bubbles are centred on the icon vertically. An icon spanning 300 to 450 with a
            // 90 px tip gives y = 330.
            IconType.LEFT, IconType.RIGHT -> (iconRect.top + iconRect.bottom - tipView.measuredHeight) / 2
            IconType.TOP -> iconRect.bottom
            IconType.BOTTOM -> iconRect.top - tipView.measuredHeight
        }
        tipView.y = tipY.toFloat()
        val measuredWidth = tipView.measuredWidth
        val measuredHeight = tipView.measuredHeight
        // The codes match createTipBackground: 0 left, 1 up, 2 right, 3 down. The arrow position
        // passed next is the icon centre in the tip's own x space, which only the up and down
        // arrows use. An icon from 0 to 150 with the tip at x 30 gives 45.
        val arrowDirection = when (iconType) {
            IconType.LEFT -> 0
            IconType.TOP -> 1
            IconType.RIGHT -> 2
            IconType.BOTTOM -> 3
        }

        // 设置背景和展示
        val backgroundDrawable = createTipBackground(
            measuredWidth,
            measuredHeight,
            arrowDirection,
            (iconRect.left + iconRect.right) / 2 - tipView.x
        )
        tipView.background = backgroundDrawable
        tipView.visibility = View.VISIBLE
    }

    // 创建带指向箭头的提示背景，arrowDirection：0 左、1 上、2 右、3 下
    private fun createTipBackground(
        width: Int,
        height: Int,
        arrowDirection: Int,
        arrowPosition: Float
    ): Drawable {
        // The body is a rounded rect inset by the stroke width, and also by the arrow height on
        // the arrow side. The triangle is added in that gap, then the shape is filled and stroked
        // into a bitmap the size of the measured tip. The configured stroke width is used as raw
        // pixels, while the configured radius is converted from dp. Both fall back to 1 dp and 10
        // dp.
        val path = Path()
        val arrowWidth = dp2px(8).toFloat()
        val arrowHeight = dp2px(4).toFloat()
        val strokeWidth = (CustomizeManager.getConfig()?.guideBubble?.background?.strokeWidth ?: dp2px(1)).toFloat()
        // The configured colours go through Color.parseColor, which throws on a string it can't
        // parse. Absent values fall back to the theme colours.
        val strokeColor = if (CustomizeManager.getConfig()?.guideBubble?.background?.strokeColor == null) {
            ContextCompat.getColor(context, R.color.text_brand_2)
        } else {
            Color.parseColor(CustomizeManager.getConfig()?.guideBubble?.background?.strokeColor)
        }
        val solidColor = if (CustomizeManager.getConfig()?.guideBubble?.background?.solid == null) {
            ContextCompat.getColor(context, R.color.black_alpha_60)
        } else {
            Color.parseColor(CustomizeManager.getConfig()?.guideBubble?.background?.solid)
        }
        val radius = dp2px(CustomizeManager.getConfig()?.guideBubble?.background?.radius ?: 10).toFloat()
        when (arrowDirection) {
            0 -> {
                // At 3x density, the arrow is 12 px wide, 12 px along the edge by 24 px across it
                // (arrowHeight by arrowWidth). With a 3 px stroke, the body starts at x 15 and the
                // tip point sits at x 3 on the vertical centre.
                val left = strokeWidth + arrowHeight
                path.addRoundRect(
                    RectF(left, strokeWidth, width - strokeWidth, height - strokeWidth),
                    radius, radius, Path.Direction.CW
                )
                val arrow = Path()
                val centerY = (height / 2).toFloat()
                arrow.moveTo(left, centerY + arrowWidth / 2)
                arrow.rLineTo(-arrowHeight, -arrowWidth / 2)
                arrow.rLineTo(arrowHeight, -arrowWidth / 2)
                arrow.close()
                // The triangle lies wholly outside the body, so XOR just joins it on.
                path.op(arrow, Path.Op.XOR)
            }
            1 -> {
                val top = strokeWidth + arrowHeight
                path.addRoundRect(
                    RectF(strokeWidth, top, width - strokeWidth, height - strokeWidth),
                    radius, radius, Path.Direction.CW
                )
                val arrow = Path()
                // The top arrow's base spans arrowWidth centred on arrowPosition, and its point
                // rises arrowHeight into the top gap.
                arrow.moveTo(arrowPosition - arrowWidth / 2, top)
                arrow.rLineTo(arrowWidth / 2, -arrowHeight)
                arrow.rLineTo(arrowWidth / 2, arrowHeight)
                arrow.close()
                path.op(arrow, Path.Op.XOR)
            }
            2 -> {
                // The right arrow mirrors the left one. The body stops at width − stroke −
                // arrowHeight, and the point reaches width − stroke.
                val right = width - strokeWidth - arrowHeight
                path.addRoundRect(
                    RectF(strokeWidth, strokeWidth, right, height - strokeWidth),
                    radius, radius, Path.Direction.CW
                )
                val arrow = Path()
                val centerY = (height / 2).toFloat()
                arrow.moveTo(right, centerY - arrowWidth / 2)
                arrow.rLineTo(arrowHeight, arrowWidth / 2)
                arrow.rLineTo(-arrowHeight, arrowWidth / 2)
                arrow.close()
                path.op(arrow, Path.Op.XOR)
            }
            3 -> {
                // The bottom arrow is centred on arrowPosition below the body, and its path runs
                // right to left.
                val bottom = height - strokeWidth - arrowHeight
                path.addRoundRect(
                    RectF(strokeWidth, strokeWidth, width - strokeWidth, bottom),
                    radius, radius, Path.Direction.CW
                )
                val arrow = Path()
                arrow.moveTo(arrowPosition + arrowWidth / 2, bottom)
                arrow.rLineTo(-arrowWidth / 2, arrowHeight)
                arrow.rLineTo(-arrowWidth / 2, -arrowHeight)
                arrow.close()
                path.op(arrow, Path.Op.XOR)
            }
        }
        path.close()
        // Width and height come from the measured tip, which has at least 10 dp padding, so they
        // are never zero.
        val bitmap = Bitmap.createBitmap(
            APPLICATION.resources.displayMetrics,
            width,
            height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        tipBgPaint.color = solidColor
        tipBgPaint.style = Paint.Style.FILL
        // The same path is stroked after the fill. A stroke is centred on the path, and since the
        // path sits a full strokeWidth inside the bitmap, the outer half of the line stays within
        // bounds.
        canvas.drawPath(path, tipBgPaint)
        // A zero or negative stroke width skips the outline.
        if (strokeWidth > 0.0f) {
            tipBgPaint.color = strokeColor
            tipBgPaint.style = Paint.Style.STROKE
            tipBgPaint.strokeWidth = strokeWidth
            canvas.drawPath(path, tipBgPaint)
        }
        return BitmapDrawable(resources, bitmap)
    }

    // 显示图标旁的提示，已有提示显示时排入队列
    override fun showFloatViewTip(tip: String, duration: Long, delay: Long) {
        // pendingTip holds only the newest delayed tip, while mDelayedTips holds all of them so
        // clearTips can cancel each one. Until it fires, a delayed tip neither snaps the icon nor
        // touches the queue.
        if (delay > 0L) {
            val tipRunnable = TipRunnable(tip, duration)
            pendingTip = tipRunnable
            mDelayedTips.add(tipRunnable)
            mainHandler.postDelayed(tipRunnable, delay)
            return
        }
        pendingTip = null
        // While a bubble is showing, new tips wait in order with their own durations, and the
        // mNextTipRunnable chain shows them.
        if (tipView.visibility == View.VISIBLE) {
            mPendingTips.add(Pair(tip, duration))
        } else {
            // The icon comes back out first. The bubble is placed 100 ms later so it reads the
            // icon's new screen position. The tip's duration counts from this call.
            mainHandler.removeCallbacks(mHideRunnable)
            // The icon is pulled out of its half-hidden or shrunk state before the bubble measures
            // against it.
            snapIconToEdge()
            pendingBubble?.let { removeCallbacks(it) }
            val bubbleRunnable = Runnable {
                pendingBubble = null
                showTipBubble(tip)
            }
            pendingBubble = bubbleRunnable
            postDelayed(bubbleRunnable, 100)
            mainHandler.postDelayed(mNextTipRunnable, duration)
        }
    }

    // 浮动球上的标记
    override fun setFloatBallMark(show: Boolean, floatBallMarkType: FloatViewManager.FloatBallMarkEnum) {
        // Marks are a list, not a set, so the same type can be added twice and then needs two
        // hides. The feedback mark is inserted at the head, so it wins the label over any other
        // mark.
        val rootView = icon ?: return
        if (show) {
            if (floatBallMarkType == FloatViewManager.FloatBallMarkEnum.FloatBallMarkFeedback) {
                mMarkTypes.add(0, floatBallMarkType)
            } else {
                mMarkTypes.add(floatBallMarkType)
            }
        } else {
            mMarkTypes.remove(floatBallMarkType)
        }
        // Only the first mark's text shows. The feedback mark uses the red-dot text, and every
        // other type shares one tooltip text.
        if (mMarkTypes.isNotEmpty()) {
            val tv = rootView.findViewById<TextView>(R.id.tvFeedbackMark)
            tv.setVisible()
            val fbme = mMarkTypes[0]
            rootView.findViewById<TextView>(R.id.tvFeedbackMark).text = when (fbme) {
                FloatViewManager.FloatBallMarkEnum.FloatBallMarkFeedback ->
                    ResourceTextProvider.getString("feedback_reddot_text")
                else -> ResourceTextProvider.getString("vibration_guide_tooltip")
            }
            // The width is read after layout, so the mark is included. When the icon gets wider
            // than the bare icon size, FLOAT_WIDTH takes its width, which widens the touch box,
            // the tip's icon rect and the snap targets.
            rootView.post {
                if (mMarkTypes.isNotEmpty() && rootView.width > FloatViewManager.FLOAT_ICON_SIZE) {
                    SoraLog.debug(
                        "showFeedbackMark is show: it.width = ${rootView.width}, FloatViewManager.FLOAT_ICON_SIZE = ${FloatViewManager.FLOAT_ICON_SIZE}"
                    )
                    FloatViewManager.FLOAT_WIDTH = rootView.width
                }
            }
        } else {
            val tv = rootView.findViewById<TextView>(R.id.tvFeedbackMark)
            tv.setGone()
            SoraLog.debug(
                "showFeedbackMark is gone: it.width = ${rootView.width}, FloatViewManager.FLOAT_ICON_SIZE = ${FloatViewManager.FLOAT_ICON_SIZE}"
            )
            // With no marks left, the shared width drops straight back to the icon size, without
            // waiting for layout.
            FloatViewManager.FLOAT_WIDTH = FloatViewManager.FLOAT_ICON_SIZE
        }
    }

    override fun showFloatBall() {
        icon?.let {
            it.setVisible()
        }
    }

    override fun hideFloatBall() {
        icon?.let {
            it.setGone()
        }
    }

    // 浮动页展开时收起浮动页
    override fun onBackPressed(isAni: Boolean): Boolean {
        // The method returns true whenever the page is showing, even when reduceFloatView ignores
        // the call because a close animation is already running.
        val content = contentView
        if (content != null && content.visibility == View.VISIBLE) {
            reduceFloatView(activity, isAni)
            return true
        }
        return false
    }

    /**
     * This close is always animated. The block runs after the page has slid away and the icon is
     * visible again.
     */
    override fun reduceFloatView(animationEndBlock: () -> Unit) {
        reduceFloatView(activity, animationEndBlock = animationEndBlock)
    }

    /**
     * The icon comes back out at once, and a fresh hide timer is posted.
     */
    override fun resetPosition() {
        snapIconToEdge()
        mainHandler.postDelayed(mHideRunnable, HIDE_DELAY_MS)
    }

    // 刷新接口
    override fun refresh() {
        // Snaps from the current spot without animation.
        val rootView = icon ?: return
        // The icon snaps from its current spot to its nearest edge without animation. The
        // non-animated snap does not restart the hide timer.
        moveIconToNearestEdge(activity, rootView, rootView.left, rootView.top, false)
    }

    /**
     * The edge comes from the icon's centre, computed with the shared FLOAT sizes. After the snap,
     * applyOrientation rearranges the gamepad strip for that edge, and outside gamepad mode it
     * does nothing.
     */
    fun moveIconToNearestEdge(activity: Activity, iconView: IconView?, x: Int, y: Int, ani: Boolean = true) {
        if (iconView == null) return
        when (calcuateEndType(
            activity,
            iconView.left + FloatViewManager.FLOAT_WIDTH / 2,
            iconView.top + FloatViewManager.FLOAT_HEIGHT / 2
        )) {
            EndType.X -> {
                snapHorizontal(activity, iconView, x, y, ani)
                iconView.applyOrientation(EndType.X)
            }
            EndType.Y -> {
                snapVertical(activity, iconView, x, y, ani)
                iconView.applyOrientation(EndType.Y)
            }
        }
    }

    // 浮动球贴靠左右边
    private fun snapHorizontal(activity: Activity, contentView: IconView?, x: Int, y: Int, animate: Boolean) {
        // The side is set by the icon's left against half the screen width. The target x is 0 on
        // the left, or width − FLOAT_WIDTH on the right, each moved off a cutout the snapped box
        // would overlap. With width 2400, FLOAT_WIDTH 150 and a cutout starting at 2300, endX =
        // 2250 − 100 = 2150.
        val rv = contentView ?: return
        var endY = rv.top
        val endX: Int
        // 当前屏幕的宽度
        val activityWidth = ScreenUtils2.getScreenWidth(activity)
        // 当前屏幕的高度
        val currentHeight = ScreenUtils2.getScreenHeight(activity)

        if (rv.left < activityWidth / 2) {
            val safeRect = safeAreaRect
            if (safeRect != null && edgeOverlapsSafeArea(rv)) {
                endX = safeRect.right
            } else {
                endX = 0
            }
            // setIconType moves the mark to suit the edge, and it runs before the slide.
            rv.setIconType(IconType.LEFT)
        } else {
            val rightEndX = activityWidth - FloatViewManager.FLOAT_WIDTH
            SoraLog.debug(
                "endXAni: endX = $rightEndX, activityWidth = $activityWidth, FLOAT_WIDTH = ${FloatViewManager.FLOAT_WIDTH}"
            )
            val safeRect = safeAreaRect
            if (safeRect != null && edgeOverlapsSafeArea(rv)) {
                endX = rightEndX - (activityWidth - safeRect.left)
            } else {
                endX = rightEndX
            }
            rv.setIconType(IconType.RIGHT)
        }

        // 图标超出上下边界时拉回屏幕内
        if (rv.bottom > currentHeight) {
            endY = currentHeight - FloatViewManager.FLOAT_HEIGHT
        } else if (rv.top < 0) {
            endY = 0
        }
        // The fractions are stored before the animation runs, so a restore uses the target, not an
        // in-between frame. endX 0 and endY 540 on a 2400x1080 screen store (0, 0.5).
        relativeX = endX.toFloat() / activityWidth
        relativeY = endY.toFloat() / currentHeight
        // The saved fractions let the next IconView init, and setLiuhaiRect's restore, put the
        // icon back on any screen size.
        SPUtils.getPreferences().putFloat(LAST_X, relativeX)
        SPUtils.getPreferences().putFloat(LAST_Y, relativeY)
        // The non-animated path skips the listener, so it neither restarts the hide timer nor
        // touches clickability.
        if (!animate) {
            rv.updatePosition(endX, endY)
            return
        }
        // Only x animates, over 100 ms. Each frame rebuilds the icon's layout params through
        // updatePosition with the fixed endY.
        val animator = ValueAnimator.ofFloat(rv.left.toFloat(), endX.toFloat())
        animator.addUpdateListener { animation ->
            rv.updatePosition((animation.animatedValue as Float).toInt(), endY)
        }
        // The icon can't be clicked during the 100 ms slide, and the hide timer restarts when it
        // ends.
        animator.duration = 100L
        animator.start()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}

            // The hide timer is posted only when the slide finishes, so the icon stays fully shown
            // for HIDE_DELAY_MS after a drag.
            override fun onAnimationEnd(animation: Animator) {
                icon?.isClickable = true
                mainHandler.postDelayed(mHideRunnable, HIDE_DELAY_MS)
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {
                icon?.isClickable = false
            }

        })
    }

    // 浮动球贴靠上下边
    private fun snapVertical(activity: Activity, contentView: IconView?, x: Int, y: Int, animate: Boolean) {
        // This mirrors snapHorizontal on the other axis. The top target is 0 or the cutout bottom,
        // and the bottom target is height − FLOAT_HEIGHT minus the cutout height. With height
        // 1080, FLOAT_HEIGHT 150 and a cutout starting at 1000, endY = 930 − 80 = 850.
        val rv = contentView ?: return
        var endY: Int
        var endX = rv.left
        // 当前屏幕的宽度
        val activityWidth = ScreenUtils2.getScreenWidth(activity)
        // 当前屏幕的高度
        val activityHeight = ScreenUtils2.getScreenHeight(activity)
        if (rv.top < activityHeight / 2) {
            val safeRect = safeAreaRect
            if (safeRect != null && edgeOverlapsSafeArea(rv)) {
                endY = safeRect.bottom
            } else {
                endY = 0
            }
            rv.setIconType(IconType.TOP)
        } else {
            endY = activityHeight - FloatViewManager.FLOAT_HEIGHT
            val safeRect = safeAreaRect
            if (safeRect != null && edgeOverlapsSafeArea(rv)) {
                endY -= (activityHeight - safeRect.top)
            }
            rv.setIconType(IconType.BOTTOM)
        }
        // x is clamped only when the icon sticks past a side, using FLOAT_WIDTH for the right
        // limit.
        if (rv.right > activityWidth) {
            endX = activityWidth - FloatViewManager.FLOAT_WIDTH
        } else if (rv.left < 0) {
            endX = 0
        }
        relativeX = endX.toFloat() / activityWidth.toFloat()
        relativeY = endY.toFloat() / activityHeight.toFloat()
        SPUtils.getPreferences().putFloat(LAST_X, relativeX)
        SPUtils.getPreferences().putFloat(LAST_Y, relativeY)
        if (!animate) {
            rv.updatePosition(endX, endY)
            return
        }
        // Only y animates, from the icon's top to endY, and x stays at the clamped value.
        val animator = ValueAnimator.ofFloat(rv.top.toFloat(), endY.toFloat())
        animator.addUpdateListener { animation ->
            rv.updatePosition(endX, (animation.animatedValue as Float).toInt())
        }
        animator.duration = 100L
        animator.start()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                icon?.isClickable = true
                mainHandler.postDelayed(mHideRunnable, HIDE_DELAY_MS)
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {
                icon?.isClickable = false
            }

        })
    }

    // 图标当前区域是否与刘海区域相交
    private fun overlapsSafeArea(view: View?): Boolean {
        // The icon's real bounds are tested, and only on devices hasNotch reported. Rect.intersect
        // alters only the local copy, never safeAreaRect.
        if (view != null && cutoutEnabled && safeAreaRect != null) {
            val rect = Rect(view.left, view.top, view.right, view.bottom)
            return rect.intersect(safeAreaRect!!)
        }
        return false
    }

    // 图标贴边后的区域是否与刘海区域相交
    private fun edgeOverlapsSafeArea(view: View?): Boolean {
        if (view == null) {
            return false
        }
        // The box is the one the icon would occupy after snapping along the last computed endType,
        // sized by the FLOAT sizes. It does not check cutoutEnabled. With width 2400 and icon left
        // 2000, the box runs from 2250 to 2400 at the icon's current top.
        val rect = when (endType) {
            EndType.X -> {
                val activityWidth = ScreenUtils2.getScreenWidth(activity)
                val left = if (view.left < activityWidth / 2) 0 else activityWidth - FloatViewManager.FLOAT_WIDTH
                Rect(left, view.top, FloatViewManager.FLOAT_WIDTH + left, view.top + FloatViewManager.FLOAT_HEIGHT)
            }
            EndType.Y -> {
                val activityHeight = ScreenUtils2.getScreenHeight(activity)
                val top = if (view.top < activityHeight / 2) 0 else activityHeight - FloatViewManager.FLOAT_HEIGHT
                Rect(view.left, top, view.left + FloatViewManager.FLOAT_WIDTH, FloatViewManager.FLOAT_HEIGHT + top)
            }
        }
        val safeRect = safeAreaRect ?: return false
        return rect.intersect(safeRect)
    }

    // 刘海屏在左边
    private fun hasCutoutOnLeft(): Boolean {
        // The side is decided by the isLeftHalf extension against the screen width, and no rect
        // means false.
        val rect = safeAreaRect ?: return false
        return rect.isLeftHalf(ScreenUtils2.getScreenWidth(activity))
    }

    // 刘海屏在右边
    private fun hasCutoutOnRight(): Boolean {
        val rect = safeAreaRect ?: return false
        return !rect.isLeftHalf(ScreenUtils2.getScreenWidth(activity))
    }

    /**
     * The rect is stored and passed to the page even while layoutReady holds. Past that point,
     * pending hides and icon animations stop first so they can't overwrite the new position. In
     * gamepad mode the ball is simply reset.
     */
    override fun setLiuhaiRect(rect: Rect?) {
        // The rect is stored first, so even the early returns leave later snaps and bubbles using
        // it.
        safeAreaRect = rect
        val rv = icon ?: return
        contentView?.onRectChanged(rect)
        if (layoutReady) {
            return
        }
        mainHandler.removeCallbacks(mHideRunnable)
        iconAnimatorSet?.cancel()
        if (isGamepadMode()) {
            resetPosition()
            return
        }
        val screenWidth = ScreenUtils2.getScreenWidth(activity)
        val screenHeight = ScreenUtils2.getScreenHeight(activity)
        // These are the fractions from the last snap or from preferences. This method never writes
        // them, so the saved spot stays the fully shown one.
        val lastRelativeX = relativeX
        val lastRelativeY = relativeY
        var offset = 0.0f
        // The edge is the one the last calcuateEndType chose, not a fresh one, and the icon is
        // then put half off that edge.
        when (endType) {
            EndType.X -> {
                SoraLog.debug("onLiuHaiRectChange endType.x")
                val activityWidth = ScreenUtils2.getScreenWidth(activity)
                val endX: Float
                if (rv.left < activityWidth / 2) {
                    if (edgeOverlapsSafeArea(rv)) {
                        safeAreaRect?.let { offset = it.right.toFloat() }
                    }
                    // Leaves the icon half off the left edge, pushed right by the cutout width
                    // when the edge overlaps it. With FLOAT_WIDTH 150 and cutout right 80, endX =
                    // -75 + 80 = 5.
                    endX = -FloatViewManager.FLOAT_WIDTH / 2.0f + offset
                } else {
                    if (edgeOverlapsSafeArea(rv)) {
                        safeAreaRect?.let { offset = activityWidth.toFloat() - it.left }
                    }
                    // Mirror of the left case. With width 2400, FLOAT_WIDTH 150 and cutout left
                    // 2300, offset is 100 and endX = 2400 - 75 - 100 = 2225.
                    endX = activityWidth - FloatViewManager.FLOAT_WIDTH / 2.0f - offset
                }
                // The y is restored from relativeY whenever relativeX is a number. With relativeY
                // 0.5 on a 1080 px screen, the icon's top goes to 540. Without a saved fraction,
                // the current top stays.
                val top = rv.top
                rv.updatePosition(
                    endX.toInt(),
                    if (!lastRelativeX.isNaN()) (lastRelativeY * screenHeight).toInt() else top
                )
            }
            EndType.Y -> {
                SoraLog.debug("onLiuHaiRectChange endType.y")
                val endY: Float
                if (rv.top < screenHeight / 2) {
                    if (edgeOverlapsSafeArea(rv)) {
                        safeAreaRect?.let { offset = it.bottom.toFloat() }
                    }
                    // This mirrors the left case. With FLOAT_HEIGHT 150 and an overlapped cutout
                    // ending at 90, endY = −75 + 90 = 15.
                    endY = -FloatViewManager.FLOAT_HEIGHT / 2.0f + offset
                } else {
                    if (edgeOverlapsSafeArea(rv)) {
                        safeAreaRect?.let { offset = screenHeight.toFloat() - it.top }
                    }
                    // With height 1080, FLOAT_HEIGHT 150 and a cutout starting at 1000, offset is
                    // 80 and endY = 1080 − 75 − 80 = 925.
                    endY = screenHeight - FloatViewManager.FLOAT_HEIGHT / 2.0f - offset
                }
                val left = rv.left
                rv.updatePosition(
                    if (!lastRelativeX.isNaN()) (lastRelativeX * screenWidth).toInt() else left,
                    endY.toInt()
                )
            }
        }
        // These values match ACTIVE_ALPHA and INACTIVE_ALPHA, so change both together.
        if (isGamepadMode()) {
            rv.findViewById<AppCompatImageView>(R.id.ivNormalIcon).alpha = 0.6f
        } else {
            rv.findViewById<AppCompatImageView>(R.id.ivNormalIcon).alpha = 0.3f
        }
        // The end state matches a finished hide: the inactive drawable, with alpha as set just
        // above.
        setIconSrc(false)
        // A visible bubble points at the icon, so the icon is brought back out of its half-hidden
        // spot.
        if (tipView.visibility == View.VISIBLE) {
            snapIconToEdge()
        }
    }

    // 把图标从半隐藏状态恢复到贴边位置
    private fun snapIconToEdge() {
        // The edge is recomputed from the icon's centre, and the icon jumps fully onto the screen
        // with no animation. The active drawable is set before the move.
        val rv = icon ?: return
        val endType =
            calcuateEndType(
                activity,
                rv.left + FloatViewManager.FLOAT_WIDTH / 2,
                rv.top + FloatViewManager.FLOAT_HEIGHT / 2
            )
        setIconSrc(true)
        when (endType) {
            EndType.X -> {
                resumeHorizontalIconState()
            }
            EndType.Y -> {
                resumeVerticalIconState()
            }
        }
        // Must run after the resume step. That step checks the gamepad icon's alpha (not 1) to
        // undo the shrink offset, and resetIconState sets it back to 1.
        icon?.resetIconState()
    }

    /**
     * On the right, the icon goes to width − FLOAT_WIDTH, less the cutout width when the snapped
     * box overlaps it. With width 2400 and FLOAT_WIDTH 150 that is 2250, or 2150 with a cutout
     * starting at 2300. On the left it goes to 0 or the cutout's right.
     */
    private fun resumeHorizontalIconState() {
        val rv = icon ?: return
        var endX: Float
        val activityWidth = ScreenUtils2.getScreenWidth(activity)
        // 浮动球靠近右边
        if (rv.left > activityWidth / 2) {
            endX = (activityWidth - FloatViewManager.FLOAT_WIDTH).toFloat()
            SoraLog.debug(
                "resumeXIconState: resumeX = $endX, activityWidth = $activityWidth, FLOAT_WIDTH = ${FloatViewManager.FLOAT_WIDTH}"
            )
            val safeRect = safeAreaRect
            if (safeRect != null && edgeOverlapsSafeArea(icon)) {
                endX -= (activityWidth - safeRect.left).toFloat()
            }
        } else {
            val safeRect = safeAreaRect
            // 浮动球靠近左边
            endX = 0f
            if (safeRect != null && edgeOverlapsSafeArea(icon)) {
                endX = safeRect.right.toFloat()
            }
        }
        // Still shrunk: top is moved back by half the size lost in the gamepad shrink. With
        // FLOAT_ICON_SIZE 144 px and 24 dp = 72 px, that is 36 px.
        val endY = if (isGamepadMode()) {
            // Any alpha other than 1 counts as shrunk. That includes the 0.6 that setLiuhaiRect
            // sets in gamepad mode, not only the 0 left by expandGamepadShortcut.
            if (rv.findViewById<AppCompatImageView>(R.id.ivNormalIcon).alpha != 1.0f) {
                rv.top - ((FloatViewManager.FLOAT_ICON_SIZE - dp2px(24)) / 2.0f).toInt()
            } else {
                rv.top
            }
        } else {
            rv.top
        }
        rv.updatePosition(endX.toInt(), endY)
    }

    /**
     * On the bottom, the icon goes to height − FLOAT_HEIGHT, less the cutout height when
     * overlapped. With height 1080 and FLOAT_HEIGHT 150 that is 930. On the top it goes to 0 or
     * the cutout's bottom.
     */
    private fun resumeVerticalIconState() {
        val rv = icon ?: return
        val activityHeight = ScreenUtils2.getScreenHeight(activity)
        var endY: Float
        // 浮动球靠近屏幕的底部
        if (rv.top > activityHeight / 2) {
            endY = (activityHeight - FloatViewManager.FLOAT_HEIGHT).toFloat()
            val safeRect = safeAreaRect
            if (safeRect != null && edgeOverlapsSafeArea(icon)) {
                endY -= (activityHeight - safeRect.top).toFloat()
            }
        } else {
            val safeRect = safeAreaRect
            // 浮动球靠近顶部
            endY = 0f
            if (safeRect != null && edgeOverlapsSafeArea(icon)) {
                endY = safeRect.bottom.toFloat()
            }
        }
        // Same undo on the other axis for the top and bottom edges.
        val endX = if (isGamepadMode()) {
            if (rv.findViewById<AppCompatImageView>(R.id.ivNormalIcon).alpha != 1.0f) {
                rv.left - ((FloatViewManager.FLOAT_ICON_SIZE - dp2px(24)) / 2.0f).toInt()
            } else {
                rv.left
            }
        } else {
            rv.left
        }
        rv.updatePosition(endX, endY.toInt())
    }

    // 切换图标的激活/未激活样式
    private fun setIconSrc(normal: Boolean) {
        // true shows the activated drawable and false the inactive one. Either replaces the srcId
        // image set in IconView init.
        if (normal) {
            icon?.findViewById<AppCompatImageView>(R.id.ivNormalIcon)
                ?.setImageResource(R.drawable.icon_floatball_activated)
        } else {
            icon?.findViewById<AppCompatImageView>(R.id.ivNormalIcon)
                ?.setImageResource(R.drawable.icon_floatball_inactive)
        }
    }

    // 是否处于手柄模式
    private fun isGamepadMode(): Boolean {
        // The mode is re-read on every call. It holds when the SDK holder has both its gamepad
        // flags on, or when a pad is attached and gamepad is enabled in the default config, so it
        // can change between a hide and the next resume.
        val holder = SdkHolder.getService() as? BaseSdkHolder
        return holder != null && holder.isGamepadEnable && holder.mfloatBallGamePadStyleEnable ||
                isGamepadAttached() && CloudDefaultConfig.isGamepadEnabled()
    }

    // 收起图标到屏幕边缘
    fun hideIconToEdge(view: IconView?, aniDuration: Boolean = true) {
        // The edge comes from the icon's centre, as in moveIconToNearestEdge. Passing false for
        // aniDuration makes the hide instant.
        if (view == null) return
        when (calcuateEndType(
            activity,
            view.left + FloatViewManager.FLOAT_WIDTH / 2,
            view.top + FloatViewManager.FLOAT_HEIGHT / 2
        )) {
            EndType.X -> hideIconToEdgeX(view, aniDuration)
            EndType.Y -> hideIconToEdgeY(view, aniDuration)
        }
    }

    /**
     * On the left, the icon moves to half its size off screen; on the right, it moves half of
     * FLOAT_WIDTH right of its current left. The icon fades to 0.3 and switches to the inactive
     * drawable at the end. The set is kept so a touch or a cutout change can cancel it.
     */
    fun hideIconToEdgeX(view: IconView?, aniDuration: Boolean) {
        if (view == null) return
        // The stored set is replaced on every hide, so the touch and cutout handlers cancel the
        // newest one. In gamepad mode, expandGamepadShortcut replaces it again.
        iconAnimatorSet = AnimatorSet()
        val activityWidth = ScreenUtils2.getScreenWidth(activity)
        val iconType = if (view.left < activityWidth / 2) IconType.LEFT else IconType.RIGHT
        if (isGamepadMode()) {
            expandGamepadShortcut(view, EndType.X, iconType, aniDuration)
            return
        }
        // The fade ends at 0.3, the same value as INACTIVE_ALPHA.
        val alphaAni = ObjectAnimator.ofFloat(
            view.findViewById<AppCompatImageView>(R.id.ivNormalIcon), "alpha", 1.0f, 0.3f
        )
        // The left target uses FLOAT_ICON_SIZE, not FLOAT_WIDTH. With a 144 px icon it is −72, or
        // 8 with an overlapped cutout ending at 80. The right target is the icon's left plus half
        // FLOAT_WIDTH. An icon at 2250 with width 150 goes to 2325, so half of it sticks past
        // 2400.
        var endX = -FloatViewManager.FLOAT_ICON_SIZE / 2.0f
        if (iconType == IconType.LEFT) {
            val safeRect = safeAreaRect
            if (safeRect != null && edgeOverlapsSafeArea(view)) {
                endX += safeRect.right.toFloat()
            }
        } else {
            endX = view.left + FloatViewManager.FLOAT_WIDTH / 2.0f
            val safeRect = safeAreaRect
            if (safeRect != null && edgeOverlapsSafeArea(view)) {
                endX -= (activityWidth - safeRect.left).toFloat()
            }
        }
        // y is read from view.top on each frame, so only x changes.
        val translateAni = ValueAnimator.ofFloat(view.left.toFloat(), endX)
        translateAni.addUpdateListener {
            view.updatePosition((it.animatedValue as Float).toInt(), view.top)
        }
        iconAnimatorSet?.playTogether(alphaAni, translateAni)
        iconAnimatorSet?.duration = if (aniDuration) 100L else 0L
        iconAnimatorSet?.start()
        iconAnimatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // The swap to the inactive drawable waits for the fade, so the active image is
                // what fades out.
                setIconSrc(false)
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
    }

    /**
     * Vertical counterpart. Here both the top and the bottom targets use FLOAT_HEIGHT.
     */
    fun hideIconToEdgeY(view: IconView?, aniDuration: Boolean) {
        if (view == null) return
        // The top target is −FLOAT_HEIGHT/2 plus an overlapped cutout's bottom. The bottom target
        // is height − FLOAT_HEIGHT/2 minus the cutout height. With 1080 and 150, the bottom target
        // is 1005.
        val activityHeight = ScreenUtils2.getScreenHeight(activity)
        val iconType = if (view.top < activityHeight / 2) IconType.TOP else IconType.BOTTOM
        if (isGamepadMode()) {
            expandGamepadShortcut(view, EndType.Y, iconType, aniDuration)
            return
        }
        val alphaAni = ObjectAnimator.ofFloat(
            view.findViewById<AppCompatImageView>(R.id.ivNormalIcon), "alpha", 1.0f, 0.3f
        )
        var endY = -FloatViewManager.FLOAT_HEIGHT / 2.0f
        if (iconType == IconType.TOP) {
            val safeRect = safeAreaRect
            if (safeRect != null && edgeOverlapsSafeArea(view)) {
                endY += safeRect.bottom.toFloat()
            }
        } else {
            endY = activityHeight - FloatViewManager.FLOAT_HEIGHT / 2.0f
            val safeRect = safeAreaRect
            if (safeRect != null && edgeOverlapsSafeArea(view)) {
                endY -= (activityHeight - safeRect.top).toFloat()
            }
        }
        val translateAni = ValueAnimator.ofFloat(view.top.toFloat(), endY)
        translateAni.addUpdateListener {
            view.updatePosition(view.left, (it.animatedValue as Float).toInt())
        }
        val animatorSet = AnimatorSet()
        iconAnimatorSet = animatorSet
        animatorSet.playTogether(alphaAni, translateAni)
        iconAnimatorSet?.duration = if (aniDuration) 100L else 0L
        iconAnimatorSet?.start()
        iconAnimatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                setIconSrc(false)
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
    }

    // 手柄模式下把图标缩小并展开手柄快捷键
    fun expandGamepadShortcut(view: IconView?, endType: EndType, iconType: IconType, aniDuration: Boolean) {
        // In gamepad mode this replaces the half-hide with four phases played in turn. First the
        // normal icon fades out as the gamepad icon fades to 0.6. Then the icon box scales to 0.4
        // toward its edge, the shortcut strip grows along the edge, and its keys fade in. That
        // totals 850 ms animated, or 0 ms instantly.
        if (view == null) return
        view.applyOrientation(endType)
        iconAnimatorSet = AnimatorSet()
        // The orientation and a fresh set are applied before this check. If the mode has just
        // turned off, the call ends with nothing started.
        if (!isGamepadMode()) return
        val iconAlphaSet = AnimatorSet()
        val normalAlphaAni = ObjectAnimator.ofFloat(
            view.findViewById<AppCompatImageView>(R.id.ivNormalIcon), "alpha", 1.0f, 0.0f
        )
        val gamepadAlphaAni = ObjectAnimator.ofFloat(
            view.findViewById<AppCompatImageView>(R.id.ivGamepadIcon), "alpha", 0.0f, 0.6f
        )
        iconAlphaSet.duration = if (aniDuration) 250L else 0L
        iconAlphaSet.playTogether(normalAlphaAni, gamepadAlphaAni)
        val scaleSet = AnimatorSet()
        val scaleXAni = ObjectAnimator.ofFloat(
            view.findViewById<ConstraintLayout>(R.id.clIcon), "scaleX", 1.0f, 0.4f
        )
        val scaleYAni = ObjectAnimator.ofFloat(
            view.findViewById<ConstraintLayout>(R.id.clIcon), "scaleY", 1.0f, 0.4f
        )
        scaleSet.duration = if (aniDuration) 250L else 0L
        // 缩放中心贴住所在的屏幕边缘
        val clIcon = findViewById<ConstraintLayout>(R.id.clIcon)
        // The pivot sits on the side facing the screen edge, so the shrink pulls the box toward
        // that edge. LEFT uses pivotX 0 at mid-height.
        when (iconType) {
            IconType.TOP -> {
                clIcon.pivotY = 0.0f
                clIcon.pivotX = clIcon.width / 2.0f
            }
            IconType.BOTTOM -> {
                clIcon.pivotY = clIcon.height.toFloat()
                clIcon.pivotX = clIcon.width / 2.0f
            }
            IconType.LEFT -> {
                clIcon.pivotY = clIcon.height / 2.0f
                clIcon.pivotX = 0.0f
            }
            IconType.RIGHT -> {
                clIcon.pivotY = clIcon.height / 2.0f
                clIcon.pivotX = clIcon.width.toFloat()
            }
        }
        scaleSet.playTogether(scaleXAni, scaleYAni)
        scaleSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}

            // This runs once the scale phase ends, before the strip grows. In the example with a
            // 144 px icon and 24 dp = 72 px, the icon shifts by 36 px.
            override fun onAnimationEnd(animation: Animator) {
                val shrinkSize = dp2px(24)
                val clIconView = findViewById<ConstraintLayout>(R.id.clIcon)
                val layoutParams = clIconView.layoutParams
                if (layoutParams != null) {
                    when (iconType) {
                        IconType.TOP, IconType.BOTTOM -> {
                            // Along the edge, the scale is replaced by a real 24 dp layout size.
                            // The icon is then shifted by half the lost size to stay centred on
                            // its old position.
                            findViewById<ConstraintLayout>(R.id.clIcon).scaleX = 1.0f
                            // Only the along-edge axis gets the real 24 dp size. The other axis
                            // keeps its 0.4 scale.
                            layoutParams.width = shrinkSize
                            view.updatePosition(
                                view.left + ((FloatViewManager.FLOAT_ICON_SIZE - shrinkSize) / 2.0f).toInt(),
                                view.top
                            )
                        }
                        IconType.LEFT, IconType.RIGHT -> {
                            findViewById<ConstraintLayout>(R.id.clIcon).scaleY = 1.0f
                            layoutParams.height = shrinkSize
                            view.updatePosition(
                                view.left,
                                view.top + ((FloatViewManager.FLOAT_ICON_SIZE - shrinkSize) / 2.0f).toInt()
                            )
                        }
                    }
                }
                // The margin goes on the strip's side away from the screen edge and is zero
                // elsewhere. The strip's across-edge size becomes 16 dp, and its along-edge size
                // starts at 0 for keyLengthAni.
                val keyMargin = (FloatViewManager.FLOAT_ICON_SIZE - shrinkSize) / 2
                val shortcutKey = view.findViewById<LinearLayout>(R.id.llGamepadShortcutKey)
                val params = shortcutKey.layoutParams as ViewGroup.MarginLayoutParams
                when (iconType) {
                    IconType.TOP -> {
                        params.topMargin = 0
                        params.bottomMargin = keyMargin
                        params.leftMargin = 0
                        params.rightMargin = 0
                    }
                    IconType.BOTTOM -> {
                        params.topMargin = keyMargin
                        params.bottomMargin = 0
                        params.leftMargin = 0
                        params.rightMargin = 0
                    }
                    IconType.LEFT -> {
                        params.topMargin = 0
                        params.bottomMargin = 0
                        params.leftMargin = 0
                        params.rightMargin = keyMargin
                    }
                    IconType.RIGHT -> {
                        params.topMargin = 0
                        params.bottomMargin = 0
                        params.leftMargin = keyMargin
                        params.rightMargin = 0
                    }
                }
                // At a side edge the strip is 16 dp wide and grows in height. At the top or bottom
                // it is 16 dp tall and grows in width.
                if (endType == EndType.X) {
                    params.width = dp2px(16)
                    params.height = 0
                } else {
                    params.width = 0
                    params.height = dp2px(16)
                }
                shortcutKey.layoutParams = params
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
        // At 3x density the strip grows from 0 to 108 px along the edge axis picked just above.
        val keyLengthAni = ValueAnimator.ofInt(0, dp2px(36))
        keyLengthAni.duration = if (aniDuration) 250L else 0L
        keyLengthAni.addUpdateListener {
            // 快捷键区域沿贴边方向展开
            val length = it.animatedValue as Int
            val shortcutKey = view.findViewById<LinearLayout>(R.id.llGamepadShortcutKey)
            val params = shortcutKey.layoutParams
            if (endType == EndType.X) {
                params.height = length
            } else {
                params.width = length
            }
            shortcutKey.layoutParams = params
        }
        // The key content fades in last, after the strip reaches full length.
        val keyBtnAlphaAni = ObjectAnimator.ofFloat(
            view.findViewById<LinearLayout>(R.id.llGamepadShortcutKeyContent), "alpha", 0.0f, 1.0f
        )
        keyBtnAlphaAni.duration = if (aniDuration) 100L else 0L
        // The parent set has no duration of its own, so each phase keeps its own 250 or 100 ms.
        iconAnimatorSet?.playSequentially(iconAlphaSet, scaleSet, keyLengthAni, keyBtnAlphaAni)
        iconAnimatorSet?.start()
        iconAnimatorSet?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Once everything ends, the shared size becomes the icon's laid-out size with the
                // strip, so the touch box and snaps cover it. resetIconState sets it back to the
                // icon size.
                FloatViewManager.FLOAT_WIDTH = view.width
                FloatViewManager.FLOAT_HEIGHT = view.height
            }
        })
    }

    // 点击图标展开浮动页
    override fun expandFloatView(action: Int, animationEndBlock: () -> Unit) {
        // Tips are dropped and the icon is hidden before the page opens. reduceFloatView makes the
        // icon visible again.
        clearTips()
        icon?.visibility = View.GONE
        openSettingPage(activity, action, animationEndBlock)
    }

    // 打开浮动页：埋点、请求设置数据并播放展开动画
    private fun openSettingPage(activity: Activity, action: Int, animationEndBlock: () -> Unit) {
        if (contentView == null) return
        // The id is the user id joined to the current time in ms. It is stored in the companion
        // and given to the page, so later setting logs share it.
        trackSessionId = "${UserSession.getUserId()}_${System.currentTimeMillis()}"
        // The action maps to the log's entry code: 1 → 3, 2 → 4, 3 → 2, 4 → 5, and anything else,
        // including the icon click's 0, → 1. The last field is 1 only when reportCompleteFlag is
        // true.
        ActionType.PLAYER_SETTING_START.sendLog(
            TrackGameSettingStart(
                trackSessionId, 0, 0, 0, 0, 0,
                when (action) {
                    1 -> 3
                    2 -> 4
                    3 -> 2
                    4 -> 5
                    else -> 1
                },
                if (viewModel.reportCompleteFlag.value == true) 1 else 0
            )
        )
        // The page gets the current cutout rect before it becomes visible.
        contentView?.onRectChanged(safeAreaRect)
        contentView?.visibility = View.VISIBLE
        contentView?.settingStartNo = trackSessionId
        viewModel.onSettingPageOpen()
        viewModel.settingPageShown.postValue(true)
        // A success is ignored. On error, −104999 runs the maintenance check and then finishes the
        // activity 500 ms after setting networkCheckFlag. −100004 shows the block-list dialog, and
        // −100002 and −100 toast and log out. Other codes get no handling. Callers pass the
        // AppCompatActivity field, so the cast succeeds here.
        val settingDisposable = ServiceLocator.create(FloatViewApi::class.java).getSettingInfo()
            .applySchedulers()
            .subscribe({ }, ApiErrorHandler(false) { code, msg, _ ->
                if (code == -104999) {
                    val appCompatActivity = activity as? AppCompatActivity
                    if (appCompatActivity != null) {
                        MaintenanceUtils.checkMaintenance(appCompatActivity) {
                            viewModel.networkCheckFlag.setValue(true)
                            mainHandler.postDelayed({
                                activity.finish()
                            }, 500L)
                        }
                    } else {
                        showToast(msg)
                    }
                } else if (code == -100004) {
                    val appCompatActivity = activity as? AppCompatActivity
                    if (appCompatActivity != null) {
                        BlackListUtils.fetchAndShowBlackListDialog(appCompatActivity, msg, {}, {})
                    } else {
                        showToast(msg)
                        SdkLoginManager.instance.logoutWithoutConfirm()
                    }
                } else if (code == -100002 || code == -100) {
                    showToast(msg)
                    SdkLoginManager.instance.logoutWithoutConfirm()
                }
            })
        settingDisposable.bindDestroy(activity)
        // The config is keyed by the display refresh rate truncated to an integer, so 60.0 sends
        // "60" and 59.94 sends "59". A success loads the bitrate gears and refreshes the page. A
        // −104999 error runs the same maintenance path, and any other error is toasted.
        val bitrateDisposable = ServiceLocator.create(FloatViewApi::class.java)
            .getBitrateConfig((ViewUtils.findActivity(this) ?: activity).windowManager.defaultDisplay.refreshRate.toInt().toString())
            .applySchedulers()
            .subscribe({ entity: BaseEntity<BitrateConfig> ->
                CloudDefaultConfig.initBitrateGears(entity.data)
                contentView?.refresh()
            }, ApiErrorHandler(false) { code, msg, _ ->
                if (code == -104999) {
                    val appCompatActivity = activity as? AppCompatActivity
                    if (appCompatActivity != null) {
                        MaintenanceUtils.checkMaintenance(appCompatActivity) {
                            viewModel.networkCheckFlag.setValue(true)
                            mainHandler.postDelayed({
                                activity.finish()
                            }, 500L)
                        }
                    } else {
                        showToast(msg)
                    }
                } else {
                    showToast(msg)
                }
            })
        bitrateDisposable.bindDestroy(activity)
        // The mask fades in alongside the page slide, and both take 250 ms.
        maskView?.let {
            val alphaAnimator = ObjectAnimator.ofFloat(it, "alpha", 0.0f, 1.0f)
            alphaAnimator.duration = 250L
            alphaAnimator.start()
        }
        // Slides the page in from the left by animating marginStart from minus its width to 0.
        val openAnimator = ValueAnimator.ofInt(-contentView!!.getContentViewWidth(), 0)
        SoraLog.debug("openFloatPageAni: -clickView!!.getContentViewWidth() " + -contentView!!.getContentViewWidth())
        openAnimator.duration = 250L
        openAnimator.addUpdateListener {
            val value = it.animatedValue as Int
            val view = contentView!!
            val params = view.layoutParams as RelativeLayout.LayoutParams
            params.marginStart = value
            view.layoutParams = params
        }
        openAnimator.start()
        openAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // 按入口滚动到对应的设置项
                val adjustBitrateView = contentView?.findViewById<ScrollView>(R.id.innerScrollView)
                    ?.findViewById<ConstraintLayout>(R.id.clAdjustBitrate)
                // A missing bitrate section counts as top 0. With bitrateTop 1200 and a scroll
                // view 800 tall, scrollY is 800. If the target row sits at 150 inside the section,
                // the scroll goes to 950.
                val bitrateTop = adjustBitrateView?.top ?: 0
                val scrollView = findViewById<ScrollView>(R.id.innerScrollView)
                // Scrolls so the target row lands about mid-view: the bitrate section top minus
                // half the scroll height, plus the row's offset. Action 1 targets rl_ml and action
                // 2 clSuperResolution. Other actions only run the end block.
                val scrollY = bitrateTop - scrollView.height / 2
                if (action == 1) {
                    contentView?.findViewById<ScrollView>(R.id.innerScrollView)?.smoothScrollTo(
                        0,
                        scrollY + (adjustBitrateView?.findViewById<RecyclerView>(R.id.rl_ml)?.top ?: 0)
                    )
                } else if (action == 2) {
                    contentView?.findViewById<ScrollView>(R.id.innerScrollView)?.smoothScrollTo(
                        0,
                        scrollY + (adjustBitrateView?.findViewById<ConstraintLayout>(R.id.clSuperResolution)?.top ?: 0)
                    )
                }
                // The block runs as soon as the smooth scroll starts, not when it finishes.
                animationEndBlock.invoke()
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
    }

    // 收起浮动页，恢复小图标
    private fun reduceFloatView(
        activity: Activity,
        isAni: Boolean = true,
        animationEndBlock: () -> Unit = {}
    ) {
        // The animating flag drops any close that arrives while one is in progress. The instant
        // path swaps page and icon at once. It skips the icon snap and does not restart the hide
        // timer.
        val content = contentView ?: return
        if (animating) {
            return
        }
        animating = true
        if (!isAni) {
            content.visibility = View.GONE
            icon?.visibility = View.VISIBLE
            maskView?.alpha = 0.0f
            animating = false
            animationEndBlock.invoke()
            return
        }
        // The icon is still GONE here, so it is moved while hidden and shown at its edge once the
        // page has gone.
        mainHandler.removeCallbacks(mHideRunnable)
        // The icon is snapped out of its half-hidden spot before the page slides away.
        snapIconToEdge()
        maskView?.let {
            val alphaAnimator = ObjectAnimator.ofFloat(it, "alpha", 1.0f, 0.0f)
            alphaAnimator.duration = 250L
            alphaAnimator.start()
        }
        // This reverses the open. marginStart runs from 0 to minus the page width over 250 ms.
        val closeAnimator = ValueAnimator.ofInt(0, -contentView!!.getContentViewWidth())
        SoraLog.debug("closeFloatPageAni: -clickView!!.getContentViewWidth() " + -contentView!!.getContentViewWidth())
        closeAnimator.duration = 250L
        closeAnimator.addUpdateListener {
            val value = it.animatedValue as Int
            val view = contentView!!
            val params = view.layoutParams as RelativeLayout.LayoutParams
            params.marginStart = value
            view.layoutParams = params
        }
        closeAnimator.start()
        closeAnimator.addListener(object : Animator.AnimatorListener {
            // A cancelled close leaves the page visible and skips the block. It only restarts the
            // timer and clears the flag.
            override fun onAnimationCancel(animation: Animator) {
                mainHandler.postDelayed(mHideRunnable, HIDE_DELAY_MS)
                animating = false
            }

            // The icon comes back, and the hide timer starts from this point.
            override fun onAnimationEnd(animation: Animator) {
                contentView?.visibility = View.GONE
                icon?.visibility = View.VISIBLE
                mainHandler.postDelayed(mHideRunnable, HIDE_DELAY_MS)
                animating = false
                animationEndBlock.invoke()
            }

            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {}
        })
    }

    /**
     * The method stops the tips, the hide timer and the icon hide animation. Snap and page
     * animations are left to finish.
     */
    override fun destroy() {
        clearTips()
        mainHandler.removeCallbacks(mHideRunnable)
        iconAnimatorSet?.cancel()
    }

    // 浮动页是否展开
    override fun isExpanded(): Boolean {
        // The page counts as open exactly when it is visible, and no page means false.
        val content = contentView ?: return false
        return content.visibility == View.VISIBLE
    }

    /**
     * Every event first emits (false, 0) on touchEvent. When the page is closed, a down outside
     * the icon box returns false so the gesture goes past this layout. The box uses FLOAT_WIDTH
     * and FLOAT_HEIGHT, which grow with the mark and the gamepad strip.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        viewModel.pairOfBool.postValue(Pair(false, 0))
        val iconView = icon ?: return super.dispatchTouchEvent(ev)
        val content = contentView ?: return super.dispatchTouchEvent(ev)
        if (ev == null) {
            return super.dispatchTouchEvent(ev)
        }
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // With the page closed, a down counts only inside the icon box. For an icon at left 0,
            // top 300 and FLOAT 150, a down at (160, 350) returns false. A down inside stops the
            // hide timer and any hide animation, brings the icon out, and claims the gesture.
            if (content.visibility != View.VISIBLE) {
                // 只处理落在图标上的按下事件
                if (ev.x > iconView.left + FloatViewManager.FLOAT_WIDTH) {
                    return false
                }
                if (ev.x < iconView.left) {
                    return false
                }
                if (ev.y > iconView.top + FloatViewManager.FLOAT_HEIGHT) {
                    return false
                }
                if (ev.y < iconView.top) {
                    return false
                }
                mainHandler.removeCallbacks(mHideRunnable)
                iconAnimatorSet?.cancel()
                snapIconToEdge()
                touchActive = true
            } else {
                // 点击浮动页以外的区域时收起浮动页
                if (ev.x > content.getContentViewWidth()) {
                    // A down right of the page closes it and consumes the down. touchActive stays
                    // false, so the same gesture's moves and up are refused below.
                    reduceFloatView(activity)
                    SdkHolder.getService()?.simulateTap()
                    return true
                }
                touchActive = true
            }
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            // Move and up events only pass through for a gesture whose down was accepted here.
            if (!touchActive) {
                return false
            }
        } else if (ev.action == MotionEvent.ACTION_UP) {
            if (!touchActive) {
                return false
            }
            touchActive = false
        } else if (!touchActive) {
            return false
        }
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // simulateTap runs for every accepted down, on the icon or inside the open page.
            SdkHolder.getService()?.simulateTap()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Raw screen position minus this layout's screen origin, giving coordinates in the same space
     * as the icon margins.
     */
    private fun getTouchXOf(event: MotionEvent): Float {
        return event.rawX - windowLeft()
    }

    private fun getTouchYOf(event: MotionEvent): Float {
        return event.rawY - windowTop()
    }

    /**
     * The layout's screen origin is read fresh on each call. The icon's move handler calls these
     * several times per event.
     */
    private fun windowLeft(): Int {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return location[0]
    }

    private fun windowTop(): Int {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return location[1]
    }

    /**
     * X means the icon rests on the left or right edge, and Y means the top or bottom edge.
     */
    enum class EndType {
        X, Y
    }

    /**
     * The value is the edge the icon rests on. The tip bubble goes on the opposite side, and the
     * gamepad shrink pivots toward this edge.
     */
    enum class IconType {
        TOP, LEFT, RIGHT, BOTTOM
    }

    // 浮动球图标
    inner class IconView(
        context: Context,
        srcId: Int,
        liuHaiRect: Rect?,
        private val clickListener: () -> Unit,
        private val moveListener: (action: Int, x: Int, y: Int) -> Unit
    ) : LinearLayout(context) {

        /**
         * downX and downY are the grab point inside the icon. Each move subtracts them from the
         * touch position, so the icon keeps the same offset under the finger. Grabbing at (40, 60)
         * with the finger at (500, 400) puts the icon at (460, 340). downRawX and downRawY are the
         * down point in layout space, used for the click threshold.
         */
        private var downX = 0
        private var downY = 0
        private var downRawX = 0
        private var downRawY = 0
        var currentIconType: IconType = IconType.LEFT
        /**
         * The layout is inflated into this LinearLayout, so its views, such as ivNormalIcon and
         * tvFeedbackMark, are found through the icon.
         */
        var view: View = LayoutInflater.from(context).inflate(R.layout.view_float_icon, this)
        private var isClickCandidate = false

        /**
         * Runs inside the outer init while icon is being assigned, before tipView and contentView
         * exist. It also resets the shared FLOAT_WIDTH and FLOAT_HEIGHT to the plain icon size.
         */
        init {
            // A saved spot is restored as fractions of the current screen, so 0.5 and 0.25 on
            // 2400x1080 give (1200, 270). The outer relativeX and relativeY are seeded from the
            // same values.
            findViewById<AppCompatImageView>(R.id.ivNormalIcon).setImageResource(srcId)
            FloatViewManager.FLOAT_WIDTH = FloatViewManager.FLOAT_ICON_SIZE
            FloatViewManager.FLOAT_HEIGHT = FloatViewManager.FLOAT_ICON_SIZE
            val iconSize = FloatViewManager.FLOAT_ICON_SIZE
            setPadding(iconPaddingLeft, iconPaddingTop, iconPaddingRight, iconPaddingBottom)
            val width = ScreenUtils2.getScreenWidth(activity)
            val height = ScreenUtils2.getScreenHeight(activity)
            val lastX = SPUtils.getPreferences().getFloat(LAST_X, Float.NaN)
            val lastY = SPUtils.getPreferences().getFloat(LAST_Y, Float.NaN)
            relativeX = lastX
            relativeY = lastY
            var x: Float
            var y: Float
            // 有上次位置时按比例恢复，否则放在左侧三分之一高度处
            if (!lastX.isNaN() && !lastY.isNaN()) {
                x = lastX * width
                y = lastY * height
            } else {
                // At 3x density on a 1080 px screen, the default y is 360 − 126 = 234. If the
                // default box hits the cutout, x moves to the cutout's right.
                val defaultY = height / 3 - dp2px(42)
                x = 0f
                y = defaultY.toFloat()
                val iconRect = Rect(0, defaultY, iconSize, defaultY + iconSize)
                // Rect.intersect changes iconRect, but it isn't read again.
                if (liuHaiRect != null && iconRect.intersect(liuHaiRect)) {
                    // 挪到刘海屏右边
                    x = liuHaiRect.right.toFloat()
                    y = defaultY.toFloat()
                }
            }
            // This runs before any layout pass, so the width in updatePosition comes from
            // FLOAT_WIDTH.
            updatePosition(x.toInt(), y.toInt())
            // 贴边移动的边缘方向
            val endType = calcuateEndType(activity, x.toInt(), y.toInt())
            // 图标类型
            var type = IconType.LEFT
            if (endType == EndType.X) {
                if (!(x < width / 2)) {
                    type = IconType.RIGHT
                }
            } else if (y < height / 2) {
                type = IconType.TOP
            } else {
                type = IconType.BOTTOM
            }
            SoraLog.debug("IconView init: endType = ${endType.name}, iconType = ${type.name}")
            // Kept invisible until the posted block sets the icon type and reapplies the position,
            // 100 ms later.
            view.visibility = View.INVISIBLE
            val iconType = type
            // The delay runs on the icon's own queue. setIconType needs the mark view, and the
            // position is reapplied once the icon is attached.
            postDelayed({
                setIconType(iconType)
                updatePosition(x.toInt(), y.toInt())
                view.setVisible()
            }, 100)
            minimumHeight = iconSize
            minimumWidth = iconSize
            isFocusable = true
            isClickable = true
            FontApplier.applyFont(this)
            // isClickable makes the base onTouchEvent claim the down, so the icon receives the
            // rest of the gesture.
            isClickCandidate = true
        }

        // 手柄模式下按贴边方向调整图标与快捷键的排列
        fun applyOrientation(endType: EndType) {
            // Outside gamepad mode, the arrangement is left as it is.
            if (!isGamepadMode()) {
                return
            }
            if (endType == EndType.X) {
                // 贴左右边时纵向排列
                val root = findViewById<LinearLayout>(R.id.rootLlFloatIcon)
                root.orientation = LinearLayout.VERTICAL
                root.gravity = Gravity.CENTER_HORIZONTAL

                val contentLayout = findViewById<LinearLayout>(R.id.llGamepadShortcutKeyContent)
                contentLayout.orientation = LinearLayout.VERTICAL
                contentLayout.gravity = Gravity.CENTER_HORIZONTAL

                val pop = findViewById<LinearLayout>(R.id.llGamepadShortcutKey)
                // At a side edge, the strip's 3 dp padding goes on its top and bottom, the axis it
                // grows along.
                val verticalPadding = dp2px(3)
                pop.setPadding(0, verticalPadding, 0, verticalPadding)
            } else {
                // 贴上下边时横向排列
                val root = findViewById<LinearLayout>(R.id.rootLlFloatIcon)
                root.orientation = LinearLayout.HORIZONTAL
                root.gravity = Gravity.CENTER_VERTICAL

                val gridLayout = findViewById<LinearLayout>(R.id.llGamepadShortcutKeyContent)
                gridLayout.orientation = LinearLayout.HORIZONTAL
                gridLayout.gravity = Gravity.CENTER_VERTICAL

                val pop = findViewById<LinearLayout>(R.id.llGamepadShortcutKey)
                val horizontalPadding = dp2px(3)
                pop.setPadding(horizontalPadding, 0, horizontalPadding, 0)
            }
        }

        // 是否开启了浮动球标记
        fun isFeedbackMarkEnabled(): Boolean {
            // The mark layout is applied when either AppConfig flag is on.
            return AppConfig.module_floatBallFeedbackMark || AppConfig.module_vibrationFeedback
        }

        /**
         * The icon type is recorded on every call. The mark is repositioned only when mark support
         * is enabled.
         */
        fun setIconType(iconType: IconType) {
            currentIconType = iconType
            if (isFeedbackMarkEnabled()) {
                applyFeedbackMarkLayout(iconType)
            }
        }

        /**
         * Restores the plain icon. In gamepad mode it also undoes the shrink, collapses the strip,
         * resets the shared size and picks key icons by pad type, defaulting to PS4.
         */
        fun resetIconState() {
            // 默认显示触摸图标
            SoraLog.debug("resetIconState")
            // Both alphas are reset in every mode. The resume steps in snapIconToEdge must read
            // the old alpha before this runs.
            findViewById<AppCompatImageView>(R.id.ivNormalIcon).alpha = 1.0f
            findViewById<AppCompatImageView>(R.id.ivGamepadIcon).alpha = 0.0f
            if (isGamepadMode()) {
                // 恢复图标大小
                val iconLayout = findViewById<ConstraintLayout>(R.id.clIcon)
                // The cast needs clIcon to sit directly in a LinearLayout. Scale and size are both
                // restored, undoing both halves of the shrink.
                val params = iconLayout.layoutParams as LinearLayout.LayoutParams
                params.width = FloatViewManager.FLOAT_ICON_SIZE
                params.height = FloatViewManager.FLOAT_ICON_SIZE
                iconLayout.scaleX = 1.0f
                iconLayout.scaleY = 1.0f
                iconLayout.layoutParams = params
                // 收起手柄快捷键
                val llButton = findViewById<LinearLayout>(R.id.llGamepadShortcutKey)
                // A size of 0 in both axes hides the strip, ready for expandGamepadShortcut to
                // grow it again.
                val layoutParams = llButton.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = 0
                layoutParams.height = 0
                llButton.layoutParams = layoutParams
                FloatViewManager.FLOAT_WIDTH = FloatViewManager.FLOAT_ICON_SIZE
                FloatViewManager.FLOAT_HEIGHT = FloatViewManager.FLOAT_ICON_SIZE
                findViewById<LinearLayout>(R.id.llGamepadShortcutKeyContent).alpha = 0.0f
                // With no BaseSdkHolder, the key icons use the PS4 mapping.
                val holder = SdkHolder.getService() as? BaseSdkHolder
                // 按手柄类型显示快捷键图标
                findViewById<AppCompatImageView>(R.id.ivGamepadSKL1).setImageResource(
                    GamepadResMapper.getFloatballL1KeyRes(holder?.mGamepadType ?: GamepadType.PS4)
                )
                findViewById<AppCompatImageView>(R.id.ivGamepadSKOption).setImageResource(
                    GamepadResMapper.getFloatballOptionKeyRes(holder?.mGamepadType ?: GamepadType.PS4)
                )
            }
        }

        /**
         * RTL reverses the row, so the mark sits on the side away from the left edge. The negative
         * start margin overlaps it onto the icon. At the top the mark shifts down, not up.
         */
        private fun applyFeedbackMarkLayout(iconType: IconType) {
            val rootLayout = findViewById<LinearLayout>(R.id.rootLlFloatIcon)
            val markView = findViewById<TextView>(R.id.tvFeedbackMark)
            when (iconType) {
                // RIGHT and BOTTOM share one layout, with the mark pulled 30 dp onto the icon and
                // lifted by a 20 dp bottom margin.
                IconType.RIGHT, IconType.BOTTOM -> {
                    rootLayout.layoutDirection = LinearLayout.LAYOUT_DIRECTION_RTL
                    markView?.let {
                        val params = it.layoutParams as LinearLayout.LayoutParams
                        params.marginStart = -dp2px(30)
                        params.bottomMargin = dp2px(20)
                        it.layoutParams = params
                    }
                }
                IconType.LEFT -> {
                    rootLayout.layoutDirection = LinearLayout.LAYOUT_DIRECTION_LTR
                    markView?.let {
                        val params = it.layoutParams as LinearLayout.LayoutParams
                        params.marginStart = -dp2px(30)
                        params.bottomMargin = dp2px(20)
                        it.layoutParams = params
                    }
                }
                IconType.TOP -> {
                    rootLayout.layoutDirection = LinearLayout.LAYOUT_DIRECTION_RTL
                    markView?.let {
                        val params = it.layoutParams as LinearLayout.LayoutParams
                        params.marginStart = -dp2px(30)
                        params.bottomMargin = -dp2px(20)
                        it.layoutParams = params
                    }
                }
            }
        }

        /**
         * In gamepad mode, and before the first layout when width is 0, FLOAT_WIDTH is used.
         */
        fun getIconWidth(): Int =
            if (isGamepadMode()) FloatViewManager.FLOAT_WIDTH
            else if (width > 0) width else FloatViewManager.FLOAT_WIDTH

        // 按所在半屏贴靠父布局的对应边并设置边距
        fun updatePosition(x: Int, y: Int) {
            // The icon is anchored to whichever parent side its centre is nearer, with the margin
            // measured from that side. A width change such as a mark or strip then grows away from
            // the edge. On 2400 wide, x 2250 with width 150 aligns right with right margin 0. On
            // 1080 tall, y 900 with FLOAT_HEIGHT 150 aligns bottom with margin 30. A negative x or
            // y becomes a negative margin, which is how the icon half-hides.
            var marginTop = 0
            val activityWidth = ScreenUtils2.getScreenWidth(activity)
            val activityHeight = ScreenUtils2.getScreenHeight(activity)
            val iconWidth = getIconWidth()
            var marginRight = activityWidth - x - iconWidth
            var marginBottom = activityHeight - y - FloatViewManager.FLOAT_HEIGHT
            // Fresh params are built on each call, so rules from an earlier anchor side never
            // linger.
            val lp = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            val marginLeft: Int
            if (x + iconWidth / 2.0f > activityWidth / 2.0f) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
                marginLeft = 0
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
                marginLeft = x
                marginRight = 0
            }
            if (y + FloatViewManager.FLOAT_HEIGHT / 2.0f > activityHeight / 2.0f) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            } else {
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
                marginTop = y
                marginBottom = 0
            }
            lp.setMargins(marginLeft, marginTop, marginRight, marginBottom)
            layoutParams = lp
            SoraLog.debug(
                "updatePoint: x = $x, y = $y, " +
                        "iconWidth = ${FloatViewManager.FLOAT_WIDTH}, iconHeight = ${FloatViewManager.FLOAT_HEIGHT}, " +
                        "marginLeft = $marginLeft, marginTop = $marginTop, marginRight = $marginRight, marginBottom = $marginBottom"
            )
        }

        // 手指移动控制浮动球的事件
        override fun onTouchEvent(event: MotionEvent?): Boolean {
            // On a down, both the layout-space point and the in-icon grab point are recorded, and
            // the icon becomes a click candidate again.
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                downRawX = getTouchXOf(event).toInt()
                downRawY = getTouchYOf(event).toInt()
                downX = event.x.toInt()
                downY = event.y.toInt()
                moveListener(1, downX, downY)
                isClickCandidate = true
            }
            if (event != null && event.action == MotionEvent.ACTION_MOVE) {
                // The new top-left is the finger in layout space minus the grab offset, and the
                // icon follows it every frame.
                val newX = getTouchXOf(event).toInt() - downX
                val newY = getTouchYOf(event).toInt() - downY
                SoraLog.debug(
                    "IconView onTouchEvent: downRawX = $downRawX, downRawY = $downRawY, downx = $downX, downY = $downY" +
                            ",event.x = ${event.x}, event.y = ${event.y}transRawX = ${getTouchXOf(event).toInt()}" +
                            ",transRawY = ${getTouchYOf(event).toInt()},x = $newX, y = $newY"
                )
                moveListener(2, newX, newY)
                updatePosition(newX, newY)
                // 移动超过阈值后不再视为点击
                val threshold = ScreenUtils2.dpToPx(context, 5.0f)
                if (getTouchXOf(event).toInt() <= downRawX - threshold ||
                    getTouchXOf(event).toInt() >= downRawX + threshold ||
                    getTouchYOf(event).toInt() <= downRawY - threshold ||
                    getTouchYOf(event).toInt() >= downRawY + threshold
                ) {
                    isClickCandidate = false
                }
                val markView = findViewById<TextView>(R.id.tvFeedbackMark)
                if (markView.visibility == View.VISIBLE) {
                    markView.alpha = 0.0f
                }
            }
            // Up and cancel both end the gesture. The mark, hidden while dragging, fades back in
            // over 500 ms.
            if (event != null && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
                // The release reports the final top-left, which snaps the icon to an edge before
                // any click opens the page.
                moveListener(3, getTouchXOf(event).toInt() - downX, getTouchYOf(event).toInt() - downY)
                // A cancel never counts as a click, even without movement.
                if (isClickCandidate && event.action == MotionEvent.ACTION_UP) {
                    clickListener()
                }
                // The stored points are zeroed so no stale offset survives into a later gesture.
                downRawX = 0
                downRawY = 0
                downX = 0
                downY = 0
                val markView = findViewById<TextView>(R.id.tvFeedbackMark)
                if (markView.visibility != View.GONE) {
                    val alphaAnimator = ObjectAnimator.ofFloat(markView, "alpha", 0f, 1f)
                    alphaAnimator.duration = 500L
                    alphaAnimator.start()
                }
            }
            // Since the icon is clickable, the base handler keeps returning true and the gesture
            // stays with the icon.
            return super.onTouchEvent(event)
        }
    }

    /**
     * Runs on every resume. Re-reads whether the device has a notch, then re-applies the stored
     * cutout rect 100 ms later. On the first resume setLiuhaiRect still sees layoutReady true and
     * returns early. Clearing layoutReady afterwards is what lets later rect changes move the
     * icon.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // The notch check feeds only overlapsSafeArea, so a change here affects only the bubble
        // side chosen after this resume.
        cutoutEnabled = hasNotch(activity)
        postDelayed({
            setLiuhaiRect(safeAreaRect)
            layoutReady = false
        }, 100L)
    }
}
