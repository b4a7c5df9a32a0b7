/*
 * Gives every grid item a top gap of verticalSpacing and splits horizontalSpacing by column. Span
 * 0 gets the full spacing on its left and half on its right; every other span gets half on its
 * left and the full spacing on its right.
 */
package app.overlay

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.landaren.zennorio.commonlib.utils.dpToPx

/**
 * 网格列表间距分隔线装饰
 * 为 GridLayoutManager 提供统一的间距装饰效果
 */
class GridSpacingDecoration(
    val horizontalSpacing: Int = DEFAULT_SPACING,
    val verticalSpacing: Int = DEFAULT_SPACING
) : RecyclerView.ItemDecoration() {
    
    /**
     * DEFAULT_SPACING is computed once, when the companion object is first initialized.
     */
    companion object {
        /**
         * 默认间距 (10dp)
         */
        val DEFAULT_SPACING: Int = dpToPx(10f)
    }
    
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        
        // Throws ClassCastException if the item's layout params are not
        // GridLayoutManager.LayoutParams, as happens under another layout manager.
        val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
        
        // 设置顶部间距
        outRect.top = verticalSpacing
        
        // 设置左右间距（根据列位置调整）
        when (layoutParams.spanIndex) {
            0 -> {
                // 左列：右侧间距为水平间距的一半
                outRect.right = horizontalSpacing / 2
                outRect.left = horizontalSpacing
            }
            else -> {
                // 右列：左侧间距为水平间距的一半
                outRect.left = horizontalSpacing / 2
                outRect.right = horizontalSpacing
            }
        }
    }
}
