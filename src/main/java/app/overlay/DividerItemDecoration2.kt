/*
 * Draws a solid colored bar under visible RecyclerView rows and reserves room for it below every
 * item. Each constructor sets the bar height and color through initPaint. margin.top adds a gap
 * between item and bar, and margin.left and margin.right inset the bar from the padded edges.
 * startIndex and skipCount leave leading and trailing visible children without a bar.
 */
package app.overlay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorRes
import androidx.recyclerview.widget.RecyclerView
import app.util2.DisplayUtil

class DividerItemDecoration2 : RecyclerView.ItemDecoration {

  private var dividerHeight = 0

  /**
   * Paint instance used to draw the dividers.
   */
  lateinit var mDividerPaint: Paint

  /**
   * Top is the gap above the bar; left and right inset the bar only when positive; bottom is not
   * read.
   */
  private var margin: Rect

  /**
   * Number of trailing visible children that get no bar; the default of 1 leaves the last
   * on-screen row bare.
   */
  private var skipCount: Int = 1

  private var startIndex: Int = 0

  constructor(
    context: Context,
    @ColorRes colorResId: Int,
    size: Int
  ) {
    this.margin = Rect(0,0,0,0)
    initPaint(context, colorResId, size)
  }

  constructor(
    context: Context,
    @ColorRes colorResId: Int,
    size: Int,
    margin: Rect = Rect(0,0,0,0)
  ) {
    this.margin = margin
    initPaint(context, colorResId, size)
  }

  constructor(
    context: Context,
    @ColorRes colorResId: Int,
    size: Int,
    margin: Rect = Rect(0,0,0,0),
    skipCount: Int
  ) {
    this.margin = margin
    this.skipCount = skipCount
    initPaint(context, colorResId, size)
  }

  constructor(
    context: Context,
    startIndex: Int = 0,
    @ColorRes colorResId: Int,
    size: Int,
    margin: Rect = Rect(0,0,0,0)
  ): this(context, colorResId, size, margin){
    this.startIndex = startIndex
  }



  private fun initPaint(
    context: Context,
    @ColorRes colorResId: Int,
    size: Int
  ) {
    mDividerPaint = Paint()
    mDividerPaint.color = DisplayUtil.getColor(context, colorResId)
    dividerHeight = size
  }

  override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
    super.getItemOffsets(outRect, view, parent, state)
    // Every item gets this offset, even those onDraw skips; height 2 with margin.top 4 reserves 6
    // px.
    outRect.bottom = dividerHeight + margin.top
  }

  override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    val childCount = parent.childCount
    val left = if (margin.left > 0) {
      parent.paddingLeft + margin.left
    } else {
      parent.paddingLeft
    }
    val right: Int = if (margin.right > 0) {
      parent.width - parent.paddingRight - margin.right
    } else {
      parent.width - parent.paddingRight
    }
    // startIndex is used only when it lies from 0 to childCount-2; otherwise drawing starts at the
    // first child.
    val start = if (startIndex != NO_COLOR && startIndex < (childCount - 1) && startIndex >= 0) {
      startIndex
    } else {
      0
    }
    // Indices count attached child views, not adapter positions, so which rows are skipped depends
    // on scrolling; with 5 children and skipCount 1, bars go under children 0 to 3.
    for (i in start until (childCount - skipCount)) {
      val child = parent.getChildAt(i)

      val top = (child.bottom).toFloat()
      val bottom = (child.bottom + margin.top + dividerHeight).toFloat()

      // The bar spans child.bottom+margin.top down to child.bottom+margin.top+dividerHeight,
      // filling the space reserved in getItemOffsets.
      canvas.drawRect(left.toFloat(), top + margin.top, right.toFloat(), bottom, mDividerPaint)
    }
  }

  companion object {
    val NO_COLOR = -1
  }
}
