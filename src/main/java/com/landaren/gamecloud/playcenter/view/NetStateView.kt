/*
 * Renders a floating overlay of latency, packet loss, bandwidth and frame rate, and, once
 * enableDrag is called, lets the user drag it to a screen edge where it snaps and reports where it
 * landed. Stats come from an observer on viewModel's LiveData, registered in init and rendered by
 * updateNetStats. A NetStateViewRecord (side, percent, visibility flags) is applied by showRecord,
 * which picks the orientation from the side and, after a 100 ms post, turns the record into a
 * top-left point through calculateSnapPoint and moveLeftTopTo. During a drag, the touch listener
 * on the drag icon shifts the view's ConstraintLayout margins and flips orientation when the
 * finger enters edge strips built on ACTION_DOWN. On release it animates a snap, then reports the
 * side and centre percent through onPositionChanged.
 */
package com.landaren.gamecloud.playcenter.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.gson.annotations.SerializedName
import com.landaren.zennorio.commonlib.utils.dpToPx
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setInvisible
import com.landaren.zennorio.commonlib.utils.setVisible

import databinding.NetStateViewBinding
import app.language2.LanguageManager
import app.log.SoraLog as LOG
import app.telemetry.NetstatHolder
import app.util2.NetworkStateMonitor
import app.util2.ScreenUtils2
import app.util2.getColorCompat
import res.R
import viewutil.ViewUtils as ActivityUtils

import java.text.DecimalFormat

import kotlin.math.abs

/**
 * JvmOverloads produces the one-, two- and three-argument constructors, so the view can be built
 * from code or inflated from XML.
 */
class NetStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(
    context,
    attrs,
    defStyleAttr
) {
    /**
     * Set only by enableDrag. It receives the edge strips when a drag starts and a notice when the
     * drag ends.
     */
    private var positionListener: PositionListener? = null
    /**
     * Invoked only when the snap animation ends. It gets a NetStateViewRecord side constant and
     * the view centre as a fraction of the screen width (top/bottom) or height (left/right). The
     * default does nothing.
     */
    var onPositionChanged: (side: Int, percent: Float) -> Unit = { _, _ -> }
    /**
     * While true, showRecord returns at once, so later records neither move the view nor get
     * stored in record.
     */
    private var recordLocked: Boolean = false
    private lateinit var binding: NetStateViewBinding
    /**
     * Its LiveData is observed with observeForever in init, so the observer is not bound to any
     * lifecycle owner.
     */
    val viewModel = NetstatHolder()
    /**
     * Area the view must avoid when snapping. It is passed to calculateSnapPoint as excludedArea,
     * and null means nothing to avoid.
     */
    private var dragBounds: Rect? = null
    /**
     * Becomes true on the first updateNetStats call, which then re-applies any stored record once,
     * after the texts have content.
     */
    private var initialized = false
    /**
     * Last record accepted by showRecord. It is replayed on the first stats update.
     */
    private var record: NetStateViewRecord? = null
    private var pingThreshold: Int = 10
    private var spareInt = 0

    /**
     * 闲置字段
     */
    private var spareFlag = false

    /**
     * Focus and clicks are off on the container, so the only touch handling is the listener set on
     * the drag icon by enableDrag. The view stays dimmed at DIM_ALPHA until enableDrag raises
     * alpha to 1.
     */
    init {
        isFocusable = false
        isClickable = false
        // Passing this as parent attaches the inflated children directly to this LinearLayout.
        this.binding = NetStateViewBinding.inflate(LayoutInflater.from(context), this)
        alpha = DIM_ALPHA
        // Each field of the emitted value is passed to the named parameter it is paired with here.
        // The ratio is widened to Double because updateNetStats formats it with %.1f.
        viewModel.netStateLiveData().observeForever {
            updateNetStats(
                latency = it.startTime,
                latencyLevel = it.offset,
                bandwidth = it.scale,
                fps = it.pageSize,
                isFpsLow = it.enabled,
                lossRate = it.ratio.toDouble(),
                lossLevel = it.limit
            )
        }
    }

    /**
     * Rotates the bar when the raw touch point enters a strip on an edge perpendicular to it. A
     * horizontal bar turns vertical in the left or right strip; a vertical bar turns horizontal in
     * the top or bottom strip. The strips are empty Rects until computeDragAreas runs on
     * ACTION_DOWN, so nothing flips before then. dx and dy are only logged.
     */
    private fun updateOrientationByDrag(px: Int, py: Int, dx: Int, dy: Int) {
        LOG.debug(
            "Dragging : ($px, $py), ($dx, $dy)"
        )
        if (orientation == HORIZONTAL) {
            val pointLeft = leftEdgeRect.contains(px, py)
            val pointRight = rightEdgeRect.contains(px, py)
            if (pointLeft || pointRight) {
                // applyOrientationLayout runs before the assignment, so it still receives the old
                // orientation as lastOrientation.
                applyOrientationLayout(orientation, VERTICAL)
                this.orientation = VERTICAL
                binding.llNetState.orientation = VERTICAL
            }
        } else {
            val pointTop = topEdgeRect.contains(px, py)
            val pointBottom = bottomEdgeRect.contains(px, py)
            if (pointTop || pointBottom) {
                applyOrientationLayout(orientation, HORIZONTAL)
                this.orientation = HORIZONTAL
                binding.llNetState.orientation = HORIZONTAL
            }
        }
    }

    /**
     * Only stores the area for later snaps. The view is not moved until the next showRecord or
     * drag end.
     */
    fun setDragBounds(rect: Rect?) {
        this.dragBounds = rect
        onDragBoundsChanged()
    }

    /**
     * Switches title texts and paddings between the stacked vertical form (checkbox_* keys, 10 dp
     * above titles, 4 dp above values) and the single-row horizontal form (play_center_notice_*
     * keys, 8 dp before titles). The background is replaced only once drag is enabled: with
     * shouldGone false (the drag path) it is the dragging drawable, with true (showRecord) the
     * static one.
     */
    fun applyOrientationLayout(lastOrientation: Int, newOrientation: Int, shouldGone: Boolean = false) {

        if (newOrientation == VERTICAL) {
            gravity = Gravity.START
            binding.tvLatencyTitle.text = LanguageManager.getText("checkbox_latency")
            binding.tvLossTitle.text = LanguageManager.getText("checkbox_loss")
            binding.tvBandwidthTitle.text = LanguageManager.getText("checkbox_bandwidth")
            binding.tvFpsTitle.text = LanguageManager.getText("checkbox_fps")

            binding.llNetState.setPadding(dpToPx(8), dpToPx(16), dpToPx(8), dpToPx(16))
            arrayOf(
                binding.tvLatencyTitle,
                binding.tvBandwidthTitle,
                binding.tvLossTitle,
                binding.tvFpsTitle
            ).forEach {
                it.setPadding(0, dpToPx(10), 0, 0)
            }
            arrayOf(
                binding.tvLatency,
                binding.tvBandwidth,
                binding.tvLoss,
                binding.tvFps
            ).forEach {
                it.setPadding(0, dpToPx(4), 0, 0)
            }
        } else {
            gravity = Gravity.CENTER_VERTICAL
            binding.tvLatencyTitle.text = LanguageManager.getText("play_center_notice_delay")
            binding.tvLossTitle.text = LanguageManager.getText("play_center_notice_pack_loss_rate")
            binding.tvBandwidthTitle.text = LanguageManager.getText("play_center_notice_band")
            binding.tvFpsTitle.text = LanguageManager.getText("play_center_notice_fps")
            
            binding.llNetState.setPadding(dpToPx(16), dpToPx(3), dpToPx(16), dpToPx(3))
            arrayOf(
                binding.tvLatencyTitle,
                binding.tvBandwidthTitle,
                binding.tvLossTitle,
                binding.tvFpsTitle
            ).forEach {
                it.setPadding(dpToPx(8), 0, 0, 0)
            }
            arrayOf(
                binding.tvLatency,
                binding.tvBandwidth,
                binding.tvLoss,
                binding.tvFps
            ).forEach {
                it.setPadding(0, 0, 0, 0)
            }
        }

        // shouldGone is inverted into createBackground's dragging flag, so true yields
        // bg_status_static.
        if (dragEnabled) {
            binding.llNetState.background = createBackground(shouldGone.not())
        }
    }

    /**
     * Builds four trigger strips from the current screen size. The top and bottom strips span the
     * full width and are TRIGGER_HEIGHT tall. The left and right strips are TRIGGER_WIDTH wide and
     * run only between them, so corners count as top or bottom. For example, on a 1080×2400 screen
     * with TRIGGER_HEIGHT at 96 px, top is (0,0,1080,96), bottom is (0,2304,1080,2400), and left
     * spans y 96..2304.
     */
    private fun computeDragAreas() {
        topEdgeRect.set(0, 0, screenWidth, TRIGGER_HEIGHT)
        bottomEdgeRect.set(0, screenHeight - TRIGGER_HEIGHT, screenWidth, screenHeight)
        leftEdgeRect.set(0, TRIGGER_HEIGHT, TRIGGER_WIDTH, screenHeight - TRIGGER_HEIGHT)
        rightEdgeRect.set(screenWidth - TRIGGER_WIDTH, TRIGGER_HEIGHT, screenWidth, screenHeight - TRIGGER_HEIGHT)
        
        // 拖动开始，切换为拖动中的背景
        binding.llNetState.background = createBackground(true)
        
        // 通知边缘区域已改变
        positionListener?.onEdgeRectsChanged(topEdgeRect, bottomEdgeRect, leftEdgeRect, rightEdgeRect)
    }

    /**
     * Reused across drags and read by updateOrientationByDrag during ACTION_MOVE.
     */
    private val topEdgeRect = Rect()
    private val bottomEdgeRect = Rect()
    private val leftEdgeRect = Rect()
    private val rightEdgeRect = Rect()

    /**
     * Re-evaluated on every read: the hosting activity's height when one is found from this view,
     * otherwise the display height. screenWidth below follows the same rule.
     */
    private val screenHeight: Int
        get() = ActivityUtils.findActivity(this)?.let { ScreenUtils2.getActivityHeight(it) }
            ?: ScreenUtils2.getDisplayHeight(context)

    private val screenWidth: Int
        get() = ActivityUtils.findActivity(this)?.let { ScreenUtils2.getActivityWidth(it) }
            ?: ScreenUtils2.getDisplayWidth(context)

    /**
     * Converts an absolute target into a delta from the current left/top, which come from the last
     * layout pass, and applies it as a margin shift. For example, left 100 with target 40 gives dx
     * −60, so marginStart drops by 60, clamped at 0.
     */
    fun moveLeftTopTo(pointX: Int, pointY: Int) {
        LOG.debug("setLeftTopPointTo ($pointX, $pointY)")
        applyLayoutMargins(pointX - this.left, pointY - this.top)
    }

    /**
     * [bandwidth] 乘以 1024 后按 KB/s 显示，达到 1000 时换算为 MB/s
     * [latencyLevel]、[lossLevel] 网络质量等级，决定图标和文字颜色
     */
    private fun updateNetStats(
        latency: Long,
        latencyLevel: Int,
        bandwidth: Float,
        fps: Int,
        isFpsLow: Boolean,
        lossRate: Double,
        lossLevel: Int
    ) {
        // The icon depends on both latencyLevel and whether NetworkStateMonitor reports Wi‑Fi at
        // this moment.
        binding.ivPingIcon.setImageResource(getNetIconRes(latencyLevel))

        // A latency of 0 is treated as no reading. Its title and value stay white and the value
        // shows " - ms" instead of a level colour.
        arrayOf(binding.tvLatencyTitle, binding.tvLatency).forEach {
            it.setTextColor(
                when (latency) {
                    0L -> context.getColorCompat(R.color.white)
                    else -> context.getColorCompat(getNetColorRes(latencyLevel))
                }
            )
        }
        binding.tvLatency.text = "${
            when (latency) {
                0L -> " - "
                else -> "$latency"
            }
        }ms"

        // Loss is always coloured by lossLevel; there is no special case for zero.
        arrayOf(binding.tvLossTitle, binding.tvLoss).forEach {
            it.setTextColor(context.getColorCompat(getNetColorRes(lossLevel)))
        }
        // lossRate is printed as given, already a percentage, with one decimal: 2.46 becomes
        // "2.5%". String.format uses the default locale, so the decimal separator follows it.
        binding.tvLoss.text = String.format("%.1f%%", (lossRate))


        // bandwidth is scaled by 1024 into KB/s, and values of 1000 or more are shown in MB/s. For
        // example, 0.5 → 512 → "512KB/s" and 1.0 → 1024 → "1.00MB/s". 0.98 → 1003.52 crosses 1000
        // and shows "0.98MB/s".
        val bandwidthValue = bandwidth * 1024
        val bandwidthText = if (bandwidthValue >= 1000f) {
            val df = DecimalFormat("0.00")
            "${df.format(bandwidthValue / 1024f)}MB/s"
        } else {
            String.format("%.0fKB/s", bandwidthValue)
        }
        binding.tvBandwidth.text = bandwidthText


        // A low-FPS flag turns both title and value to the error colour; otherwise both stay
        // white.
        arrayOf(binding.tvFpsTitle, binding.tvFps).forEach {
            if (isFpsLow) {
                it.setTextColor(context.getColorCompat(R.color.function_error))
            } else {
                it.setTextColor(context.getColorCompat(R.color.white_alpha_100))
            }
        }
        binding.tvFps.text = fps.toString()

        // A record that arrived before any stats is applied here once, so its positioning uses a
        // view that already holds real texts.
        if (!initialized) {
            initialized = true
            record?.let { showRecord(it) }
        }
    }


    /**
     * Shifts start and top margins by the delta and end and bottom margins the opposite way. Only
     * start and top are clamped at 0. For example, dx 30 with start 100 and end 50 gives start 130
     * and end 20. Reassigning layoutParams makes the view request a new layout.
     */
    private fun applyLayoutMargins(dx: Int, dy: Int) {
        LOG.debug("updatePoint to ($x, $y)")
        val updatedParams: ConstraintLayout.LayoutParams? =
            layoutParams as? ConstraintLayout.LayoutParams

        updatedParams?.apply {
            val top = (topMargin + dy).coerceAtLeast(0)
            val bottom = (bottomMargin - dy)
            val start = (marginStart + dx).coerceAtLeast(0)
            val end = (marginEnd - dx)
            LOG.debug("setMargins : [$start, $top, $end, $bottom]")
            setMargins(
                start,
                top,
                end,
                bottom
            )
            LOG.debug("margins : [$leftMargin($marginStart), $topMargin, $rightMargin($marginEnd), $bottomMargin]")
        }

        layoutParams = updatedParams

    }

    /**
     * Once locked, showRecord ignores every later record until this is called with false.
     */
    fun setRecordLocked(locked: Boolean) {
        this.recordLocked = locked
    }

    /**
     * Runs a 300 ms ValueAnimator from 0 to 1 using its default easing. Each frame places the
     * top-left at start + (end − start) × fraction, truncated to Int, through moveLeftTopTo. For
     * example, a left of 100→0 at fraction 0.5 gives 50.
     */
    private fun animateSnapTo(startLeft: Float, endLeft: Float, startTop: Float, endTop: Float) {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 300
        animator.addUpdateListener {
            val fraction = it.animatedValue as Float
            val x = startLeft + (endLeft - startLeft) * fraction
            val y = startTop + (endTop - startTop) * fraction
            moveLeftTopTo(x.toInt(), y.toInt())
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            // Android calls onAnimationEnd after a cancel as well, so the position is reported in
            // both cases.
            override fun onAnimationEnd(animator: Animator) = dispatchPositionChanged()
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
        animator.start()
    }

    /**
     * bounds defaults to dragBounds as it is at call time and is captured by the posted block.
     * With isInitVisible, the view stays invisible until the delayed positioning finishes, so it
     * never shows at its old place.
     */
    fun showRecord(record: NetStateViewRecord, bounds: Rect? = dragBounds, isInitVisible: Boolean = false) {
        if (recordLocked) {
            // 锁定后不再恢复布局
            return
        }
        this.record = record
        if (isInitVisible) {
            setInvisible()
        }
        // flags is read by index 0..4, so a list with fewer than five entries throws
        // IndexOutOfBoundsException here.
        if (record.flags[NetStateViewRecord.INDEX_FLAG_NETWORK_TYPE]) {
            binding.ivPingIcon.setVisible()
        } else {
            binding.ivPingIcon.setGone()
        }
        if (record.flags[NetStateViewRecord.INDEX_FLAG_LATENCY]) {
            arrayOf(binding.tvLatencyTitle, binding.tvLatency).forEach { it.setVisible() }
        } else {
            arrayOf(binding.tvLatencyTitle, binding.tvLatency).forEach { it.setGone() }
        }
        if (record.flags[NetStateViewRecord.INDEX_FLAG_LOSS]) {
            arrayOf(binding.tvLossTitle, binding.tvLoss).forEach { it.setVisible() }
        } else {
            arrayOf(binding.tvLossTitle, binding.tvLoss).forEach { it.setGone() }
        }
        if (record.flags[NetStateViewRecord.INDEX_FLAG_BANDWIDTH]) {
            arrayOf(binding.tvBandwidthTitle, binding.tvBandwidth).forEach { it.setVisible() }
        } else {
            arrayOf(binding.tvBandwidthTitle, binding.tvBandwidth).forEach { it.setGone() }
        }
        if (record.flags[NetStateViewRecord.INDEX_FLAG_FPS]) {
            arrayOf(binding.tvFpsTitle, binding.tvFps).forEach { it.setVisible() }
        } else {
            arrayOf(binding.tvFpsTitle, binding.tvFps).forEach { it.setGone() }
        }
        val lastOrientation = orientation
        // TOP and BOTTOM give a horizontal bar. Any other value, including an unknown side, gives
        // a vertical one.
        orientation = if (record.side == NetStateViewRecord.SIDE_TOP || record.side == NetStateViewRecord.SIDE_BOTTOM) HORIZONTAL else VERTICAL
        // shouldGone true makes applyOrientationLayout use the static background, if drag is
        // enabled.
        applyOrientationLayout(lastOrientation, orientation, true)
        binding.llNetState.orientation = orientation
        updateLayoutGravity()
        // 延迟到布局完成再更新位置
        postDelayed({
            // width, height and the measured sizes read inside this block are those after the
            // orientation change has been laid out. A side value matching no branch below leaves
            // the view where it is.
            LOG.debug("screenWidth : $screenWidth , screenHeight : $screenHeight \nwidth : $width , height : $height")


            when (record.side) {
                // The bar is centred at percent of the screen width along the top. For example,
                // screen 1080, percent 0.5 and width 300 give x 390..690, y 0..height, before
                // snapping.
                NetStateViewRecord.SIDE_TOP -> {
                    // x
                    val startX = (screenWidth * record.percent).toInt() - width / 2
                    val endX = (screenWidth * record.percent).toInt() + width / 2
                    // y
                    val startY = 0
                    val endY = height

                    val snapPoint =
                        calculateSnapPoint(HORIZONTAL, Rect(startX, startY, endX, endY), bounds)
                    moveLeftTopTo(snapPoint.x, snapPoint.y)
                }
                // Same horizontal centring as SIDE_TOP, with y set so the bottom edge meets
                // screenHeight.
                NetStateViewRecord.SIDE_BOTTOM -> {
                    // x
                    val startX = (screenWidth * record.percent).toInt() - width / 2
                    val endX = (screenWidth * record.percent).toInt() + width / 2
                    // y
                    val startY = screenHeight - height
                    val endY = screenHeight

                    val snapPoint =
                        calculateSnapPoint(HORIZONTAL, Rect(startX, startY, endX, endY), bounds)
                    moveLeftTopTo(snapPoint.x, snapPoint.y)
                }
                // The vertical bar is centred at percent of the screen height, flush with x 0. For
                // example, height 400 on a 2400 screen at 0.25 spans y 400..800.
                NetStateViewRecord.SIDE_LEFT -> {
                    // x
                    val startX = 0
                    val endX = width
                    // y
                    val startY = (screenHeight * record.percent).toInt() - height / 2
                    val endY = (screenHeight * record.percent).toInt() + height / 2

                    val snapPoint =
                        calculateSnapPoint(VERTICAL, Rect(startX, startY, endX, endY), bounds)
                    moveLeftTopTo(snapPoint.x, snapPoint.y)
                }
                // Same vertical centring as SIDE_LEFT, with x set so the right edge meets
                // screenWidth.
                NetStateViewRecord.SIDE_RIGHT -> {
                    // x
                    val startX = screenWidth - width
                    val endX = screenWidth
                    // y
                    val startY = (screenHeight * record.percent).toInt() - height / 2
                    val endY = (screenHeight * record.percent).toInt() + height / 2

                    val snapPoint =
                        calculateSnapPoint(VERTICAL, Rect(startX, startY, endX, endY), bounds)
                    moveLeftTopTo(snapPoint.x, snapPoint.y)
                }
            }
            LOG.debug("apply record mid-point : (${(left + right) / 2}, ${(top + bottom) / 2})")
            if (isInitVisible) {
                setVisible()
            }
        }, 100)
    }

    /**
     * Set to true only by enableDrag and not cleared in this class. It gates the touch listener
     * and background changes in applyOrientationLayout.
     */
    private var dragEnabled = false

    /**
     * @param dragging 是否使用拖动中的背景
     */
    fun createBackground(dragging: Boolean): Drawable {
        val drawable = ContextCompat.getDrawable(
            context, if (dragging) {
                R.drawable.bg_status_drag
            } else {
                R.drawable.bg_status_static
            }
        ) ?: GradientDrawable().apply {
            val textColor = ContextCompat.getColor(context, R.color.text_brand_2)
            setStroke(1, Color.argb(76, Color.red(textColor), Color.green(textColor), Color.blue(textColor)))
        }
        return drawable
    }

    /**
     * Turns a candidate rect into the final top-left. A vertical bar is pinned to the left or
     * right edge and a horizontal bar to the top or bottom edge, whichever half holds the rect's
     * centre. If the bar would cover excludedArea, it moves along its edge or, failing that, is
     * offset away from the edge. It uses measuredWidth and measuredHeight, so it needs a measured
     * view.
     */
    private fun calculateSnapPoint(side: Int, startPoint: Rect, excludedArea: Rect?): Point {

        if (side == VERTICAL) {
            //  判断顶部偏移量
            var top = if (startPoint.top < 0) {
                0
            } else {
                if (startPoint.bottom > screenHeight) {
                    screenHeight - measuredHeight
                } else {
                    startPoint.top
                }
            }

            val currentScreenWidth = screenWidth
            // The rect's centre is compared with half the screen width without dividing. For
            // example, left 100 and right 400 on 1080 give 500 < 1080, so the left side.
            val isLeftSide = startPoint.left + startPoint.right < currentScreenWidth

            // 与排除区域在同一侧且竖直方向重叠，并且上下都放不下时才需要横向避让
            var isOverlap = false
            if (null != excludedArea) {
                // The excluded area counts as being on the left when its left edge is in the left
                // half.
                val isExcludedLeft = excludedArea.left <= (currentScreenWidth / 2)
                // The vertical ranges are compared inclusively, so merely touching edges counts as
                // an overlap.
                if (top + measuredHeight >= excludedArea.top && top <= excludedArea.bottom &&
                    isLeftSide == isExcludedLeft
                ) {
                    isOverlap = true

                    val heightOffset = measuredHeight
                    val spaceTop = excludedArea.top
                    val spaceBottom = screenHeight - excludedArea.bottom

                    // The view can move along the edge only if its height fits in the larger free
                    // gap above or below the area.
                    if (heightOffset <= spaceTop.coerceAtLeast(spaceBottom)) {
                        if (heightOffset < spaceTop.coerceAtMost(spaceBottom)) {
                            // When it fits both above and below, the nearer of the two candidate
                            // tops wins, and ties go above. For example, area y 1000..1400, height
                            // 300 and start top 1100: above is 700 (distance 400), below is 1400
                            // (distance 300), so 1400.
                            top = if (abs(excludedArea.top - measuredHeight - startPoint.top) > abs(
                                    excludedArea.bottom - startPoint.top
                                )
                            ) {
                                excludedArea.bottom
                            } else {
                                excludedArea.top - measuredHeight
                            }
                        } else {
                            // When only one gap is strictly large enough, that gap is used. If
                            // both pass, the later check means below wins.
                            if (heightOffset < spaceTop) {
                                top = excludedArea.top - measuredHeight
                            }
                            if (heightOffset < spaceBottom) {
                                top = excludedArea.bottom
                            }
                        }
                        // Sliding along the edge resolved the clash, so no sideways offset is
                        // applied below.
                        isOverlap = false
                    }
                }
            }

            // An unresolved overlap pushes the view off the edge by the area's width, on whichever
            // side it sits.
            val left = if (isLeftSide) {
                if (isOverlap) {
                    excludedArea?.width() ?: 0
                } else {
                    0
                }
            } else {
                if (isOverlap) {
                    currentScreenWidth - measuredWidth - (excludedArea?.width() ?: 0)
                } else {
                    currentScreenWidth - measuredWidth
                }
            }

            return Point(left, top)
        } else {
            //  判断左侧偏移量
            var left = if (startPoint.left < 0) {
                0
            } else {
                if (startPoint.right > screenWidth) {
                    screenWidth - measuredWidth
                } else {
                    startPoint.left
                }
            }

            // 水平方向重叠时横向避让，无法横向避让时改为纵向避让
            var isOverlap = false
            // Only the horizontal ranges are compared here, inclusively, with no same-half test.
            if (null != excludedArea &&
                left + measuredWidth >= excludedArea.left && left <= excludedArea.right
            ) {
                isOverlap = true

                val widthOffset = measuredWidth
                val spaceLeft = excludedArea.left
                val spaceRight = screenWidth - excludedArea.right

                // If the width is smaller than both gaps, nothing moves sideways and isOverlap
                // stays true, so the vertical offset below applies. For example, area x 400..700
                // on 1080 with width 300 leaves the view in place and pushes it off the edge by
                // the area's height.
                if (widthOffset >= spaceLeft.coerceAtMost(spaceRight)) {
                    left = if (widthOffset > spaceLeft.coerceAtLeast(spaceRight)) {
                        // When the width fits neither gap, the nearer of right-of-area or
                        // left-of-area is chosen, and ties go right.
                        if (abs(excludedArea.left - measuredWidth - startPoint.left) >= abs(excludedArea.right - startPoint.left)) {
                            excludedArea.right
                        } else {
                            excludedArea.left - measuredWidth
                        }
                    } else if (widthOffset >= spaceLeft) {
                        // When it does not fit on the left, it goes right of the area. Otherwise
                        // it goes left: width 390 with a 400 left gap gives left 10.
                        excludedArea.right
                    } else {
                        excludedArea.left - measuredWidth
                    }
                    isOverlap = false
                }
            }

            val currentScreenHeight = screenHeight
            // The centre's vertical half picks the top or bottom edge, as isLeftSide does for
            // width.
            val isTopSide = startPoint.top + startPoint.bottom < currentScreenHeight
            return Point(left, if (isTopSide) {
                if (isOverlap) {
                    excludedArea?.height() ?: 0
                } else {
                    0
                }
            } else {
                if (isOverlap) {
                    currentScreenHeight - measuredHeight - (excludedArea?.height() ?: 0)
                } else {
                    currentScreenHeight - measuredHeight
                }
            })
        }
    }

    /**
     * Sample values are rendered first so the view has content to drag. They show 20ms, 0.1%,
     * 1.00MB/s and 60. This can also complete first-time initialisation and replay the stored
     * record. Real LiveData values replace them on the next emission.
     */
    fun enableDrag(positionListener: PositionListener) {
        this.positionListener = positionListener
        updateNetStats(
            latency = 20,
            latencyLevel = 0,
            bandwidth = 1.0f,
            fps = 60,
            isFpsLow = false,
            lossRate = 0.1,
            lossLevel = 0
        )
        binding.llNetState.background = createBackground(false)
        dragEnabled = true
        binding.iconDragNetState.setVisible()
        // Only the drag icon receives the touch listener, so dragging starts from that icon alone.
        binding.iconDragNetState.setOnTouchListener(touchListener)
        alpha = 1f
    }

    /**
     * Reverses showRecord's mapping. The side comes from the top or left edge compared with half
     * the screen, and the percent is the centre over the screen dimension. For example, left 390
     * and right 690 on 1080 give 540 / 1080 = 0.5.
     */
    private fun dispatchPositionChanged() {
        if (orientation == HORIZONTAL) {
            val side = if (top < (screenHeight / 2)) NetStateViewRecord.SIDE_TOP else NetStateViewRecord.SIDE_BOTTOM
            val percent = (left + right) / 2f / screenWidth
            onPositionChanged.invoke(side, percent)
        } else {
            val side = if (left < (screenWidth / 2)) NetStateViewRecord.SIDE_LEFT else NetStateViewRecord.SIDE_RIGHT
            val percent = (top + bottom) / 2f / screenHeight
            onPositionChanged.invoke(side, percent)
        }
    }

    /**
     * Snaps using the current bounds and a rect built from the view's present layout edges. The
     * gravity update and onDragFinished happen immediately, while onPositionChanged waits for the
     * animation to end.
     */
    private fun onDragEnd() {
        binding.llNetState.background = createBackground(false)
        if (orientation == VERTICAL) {
            val snapPoint = calculateSnapPoint(VERTICAL, Rect(left, top, right, bottom), dragBounds)
            LOG.debug("onDragEnd , endLeft : ${snapPoint.x}, endTop : ${snapPoint.y}")
            animateSnapTo(left.toFloat(), snapPoint.x.toFloat(), top.toFloat(), snapPoint.y.toFloat())

        } else {
            val snapPoint = calculateSnapPoint(HORIZONTAL, Rect(left, top, right, bottom), dragBounds)
            LOG.debug("onDragEnd , endLeft : ${snapPoint.x} , endTop : ${snapPoint.y}")
            animateSnapTo(
                left.toFloat(),
                snapPoint.x.toFloat(),
                top.toFloat(),
                snapPoint.y.toFloat()
            )
        }
        // Runs before the snap animation moves the view, so it judges the side from the released
        // position.
        updateLayoutGravity()
        positionListener?.onDragFinished()
    }

    private fun onDragBoundsChanged() {
    }

    //根据view位置调整布局的gravity属性
    fun updateLayoutGravity() {
        // In vertical mode, a right edge left of screen centre aligns the content to the start and
        // puts the drag icon at the end with a 4 dp end margin; otherwise this is mirrored.
        // Horizontal mode resets to centred with no margins. The icon's params are edited in place
        // and take effect on the next layout.
        if (orientation == VERTICAL) {
            if (right < screenWidth / 2) {
                binding.llNetState.gravity = Gravity.START

                // 同步调整子View的gravity属性
                val firstChild = binding.iconDragNetState
                val child1Params = firstChild.layoutParams
                (child1Params as? LinearLayout.LayoutParams)?.apply {
                    gravity = Gravity.END
                    setMargins(0, 0, dpToPx(4), 0)
                }
            } else {
                binding.llNetState.gravity = Gravity.END

                // 同步调整子View的gravity属性
                val firstChild = binding.iconDragNetState
                val child1Params = firstChild.layoutParams
                (child1Params as? LinearLayout.LayoutParams)?.apply {
                    gravity = Gravity.START
                    setMargins(dpToPx(4), 0, 0, 0)
                }
            }
        } else {
            // 水平模式，恢复默认居中布局
            binding.llNetState.gravity = Gravity.CENTER_VERTICAL

            // 恢复子View的默认布局
            val firstChild = binding.iconDragNetState
            val child1Params = firstChild.layoutParams
            (child1Params as? LinearLayout.LayoutParams)?.apply {
                gravity = Gravity.CENTER_VERTICAL
                setMargins(
                    0,
                    0,
                    0,
                    0
                )
            }
        }
    }

    /**
     * Gson reads each field from its long name or the single-letter alternate and writes the long
     * name. Keep stops shrinking tools from renaming the class. flags is indexed by the
     * INDEX_FLAG_* constants and needs five entries.
     */
    @Keep
    data class NetStateViewRecord(
        @SerializedName(value = "side", alternate = ["a"])
        var side: Int,
        @SerializedName(value = "percent", alternate = ["b"])
        var percent: Float,
        @SerializedName(value = "flags", alternate = ["c"])
        val flags: MutableList<Boolean>,
    ) {
        /**
         * Restores the createDefault values in place, so holders of this instance see the change.
         */
        fun reset() {
            side = SIDE_TOP
            percent = 0.5f
            flags.clear()
            flags.addAll(BooleanArray(5) { true }.toList())
        }

        companion object {
            /**
             * Values stored in side and compared by showRecord and dispatchPositionChanged.
             */
            const val SIDE_TOP = 0
            const val SIDE_BOTTOM = 1
            const val SIDE_LEFT = 2
            const val SIDE_RIGHT = 3

            /**
             * Positions in flags for the ping icon, latency, loss, bandwidth and FPS groups that
             * showRecord shows or hides.
             */
            const val INDEX_FLAG_NETWORK_TYPE = 0
            const val INDEX_FLAG_LATENCY = 1
            const val INDEX_FLAG_LOSS = 2
            const val INDEX_FLAG_BANDWIDTH = 3
            const val INDEX_FLAG_FPS = 4

            /**
             * Top edge, centred, with every group visible.
             */
            fun createDefault() = NetStateViewRecord(
                side = SIDE_TOP,
                percent = 0.5f,
                flags = mutableListOf(
                    true,
                    true,
                    true,
                    true,
                    true
                )
            )
        }
    }

    companion object {
        const val KEY_NET_STATE_RECORD = "key_net_state_record"
        const val DEFAULT_SIDE_TOP = 0
        const val DEFAULT_RECORD_PERCENT_INDEX = 10
        /**
         * Alpha used while drag is not enabled.
         */
        const val DIM_ALPHA = 0.35f

        /**
         * Evaluated once when the companion is initialised, using whatever density dpToPx sees
         * then.
         */
        val TRIGGER_HEIGHT = dpToPx(32)
        val TRIGGER_WIDTH = dpToPx(80)

        fun getNetIconRes(level: Int): Int {

            // Picks the wifi icon set when NetworkStateMonitor.isWifi() returns true and the mobile
            // set otherwise. Levels 1 to 3 map to yellow, orange and red; any other level maps to
            // green.
            return if (NetworkStateMonitor.isWifi()) {
                when (level) {
                    1 -> R.drawable.net_wifi_yellow
                    2 -> R.drawable.net_wifi_orange
                    3 -> R.drawable.net_wifi_red
                    else -> R.drawable.net_wifi_green
                }
            } else {
                when (level) {
                    1 -> R.drawable.net_mobile_yellow
                    2 -> R.drawable.net_mobile_orange
                    3 -> R.drawable.net_mobile_red
                    else -> R.drawable.net_mobile_green
                }
            }
        }

        /**
         * Uses the same level scale as the icons: 1 to 3 give notice, warn and error colours, and
         * any other level gives success.
         */
        fun getNetColorRes(level: Int): Int {
            return when (level) {
                1 -> R.color.function_notice
                2 -> R.color.function_warn
                3 -> R.color.function_error
                else -> R.color.function_success
            }
        }
    }

    /**
     * This class calls onEdgeRectsChanged on drag start and onDragFinished on release.
     * onVisibilityChanged is not called in this class.
     */
    interface PositionListener {
        fun onDragFinished()
        fun onVisibilityChanged()
        /**
         * 拖动开始时边缘区域（拖动色块）发生改变时回调
         * @param topRect 顶部边缘矩形区域
         * @param bottomRect 底部边缘矩形区域
         * @param leftRect 左侧边缘矩形区域
         * @param rightRect 右侧边缘矩形区域
         */
        fun onEdgeRectsChanged(topRect: Rect, bottomRect: Rect, leftRect: Rect, rightRect: Rect)
    }

    /**
     * Raw screen coordinates are used because the view moves under the finger; view-relative
     * coordinates would shift with each margin change.
     */
    private val touchListener = View.OnTouchListener { _, event ->
        if (!dragEnabled) {
            return@OnTouchListener false
        }

        when {
            // Consuming ACTION_DOWN is what makes the following MOVE and UP events reach this
            // listener.
            event?.action == MotionEvent.ACTION_DOWN -> {
                touchOffsetX = event.rawX.toInt()
                touchOffsetY = event.rawY.toInt()

                computeDragAreas()
                true
            }
            // The delta is taken from the previous event, not from the down point, and the stored
            // point is then advanced, so margins accumulate step by step. For example, raw x 500
            // then 512 gives dx 12.
            event?.action == MotionEvent.ACTION_MOVE -> {
                val currentX = event.rawX.toInt()
                val currentY = event.rawY.toInt()

                val deltaX = currentX - touchOffsetX
                val deltaY = currentY - touchOffsetY

                touchOffsetX = currentX
                touchOffsetY = currentY

                applyLayoutMargins(deltaX, deltaY)
                updateOrientationByDrag(currentX, currentY, deltaX, deltaY)
                true
            }
            // UP and CANCEL both reset the stored point and snap, so an interrupted drag still
            // ends on an edge.
            event?.action == MotionEvent.ACTION_UP -> {
                touchOffsetX = 0
                touchOffsetY = 0
                onDragEnd()
                true
            }
            event?.action == MotionEvent.ACTION_CANCEL -> {
                touchOffsetX = 0
                touchOffsetY = 0
                onDragEnd()
                true
            }
            else -> false
        }
    }

    /**
     * Last raw X seen by the touch listener; it is reset to 0 when the gesture ends.
     */
    private var touchOffsetX = 0

    private var touchOffsetY = 0
}
