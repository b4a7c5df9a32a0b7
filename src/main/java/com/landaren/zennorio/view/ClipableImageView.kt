/*
 * Image view that makes the part of itself covered by a sibling anchor view transparent. The owner
 * calls clipToAnchor after layout, since it reads both views' current bounds in their shared
 * parent. It stores the overlap in this view's local coordinates and invalidates; onDraw then
 * erases that rectangle over the drawn image.
 */
package com.landaren.zennorio.view

import app.log.SoraLog
import android.view.View.VISIBLE

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.content.Context

import androidx.appcompat.widget.AppCompatImageView

class ClipableImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    // 保存剪裁区域
    private val clipRect = Rect(0, 0, 0, 0)
    // 用于绘制透明区域
    private val mClearPaint by lazy {
        // 抗锯齿，使用填充样式
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.TRANSPARENT
            style = Paint.Style.FILL
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
    }

    // 按锚点View剪裁掉与自身重叠的区域
    fun clipToAnchor(anchor: View) {
        //请注意: 这里没有处理滑动缩放旋转等变换!!!
        // 不参与展示的View不管理
        if (visibility != VISIBLE) {
            return
        }
        // 父层级不在一个地方，处理不了
        if (anchor.parent != parent) {
            return
        }
        // 计算自身区域
        val myRect = Rect(left, top, right, bottom).also {
            SoraLog.debug(
                    "clip, myself : $it , anchor : " +
                            Rect(anchor.left, anchor.top, anchor.right, anchor.bottom)
            )
        }
        // 计算要剪裁的区域
        Rect().apply {
            // Without overlap, clipRect is emptied.
            if (setIntersect(myRect, Rect(anchor.left, anchor.top, anchor.right, anchor.bottom))) {
                // Inside apply, left/top/right/bottom are the intersection Rect's fields, shifted
                // by this view's origin into local coordinates. Example: self (100,100,300,300),
                // anchor (250,50,400,200) → intersection (250,100,300,200) → clipRect
                // (150,0,200,100).
                clipRect.set(
                        left - myRect.left, top - myRect.top,
                        right - myRect.left, bottom - myRect.top
                )
                SoraLog.debug("clip, intersect $this")
                SoraLog.debug("clip, clipRect $clipRect")
                // 切换为软件图层绘制
                setLayerType(LAYER_TYPE_SOFTWARE, null)
                invalidate()
            } else if (!clipRect.isEmpty) {
                // Invalidates only when a clip was active; the software layer set earlier is left
                // in place.
                clipRect.setEmpty()
                invalidate()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (clipRect.isEmpty) {
            return
        }
        // The CLEAR paint makes this rectangle transparent over the image already drawn by
        // super.onDraw, so it must come after that call.
        canvas.drawRect(clipRect, mClearPaint)
    }
}
