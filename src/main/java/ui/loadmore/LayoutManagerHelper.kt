/*
 * Maps a RecyclerView layout manager to one of three supported kinds and reads its first or last
 * visible adapter position. Staggered grids report one position per span, so they are reduced to a
 * single value. Unsupported managers throw from getLayoutType, and that exception passes through
 * both position getters.
 */
package ui.loadmore

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class LayoutManagerHelper {
    enum class LayoutType {
        LINEAR,
        GRID,
        STAGGERED_GRID
    }

    companion object {
        /**
         * GridLayoutManager extends LinearLayoutManager, so it must be matched first; swapping
         * these two branches would report every grid as LINEAR.
         */
        fun getLayoutType(manager: RecyclerView.LayoutManager): LayoutType {
            return when (manager) {
                is GridLayoutManager -> LayoutType.GRID
                is LinearLayoutManager -> LayoutType.LINEAR
                is StaggeredGridLayoutManager -> LayoutType.STAGGERED_GRID
                else -> throw RuntimeException("Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager")
            }
        }

        fun getFirstVisibleItemPosition(layoutManager: RecyclerView.LayoutManager): Int {
            val layoutType = getLayoutType(layoutManager)
            // The when below covers every LayoutType, so this -1 is always overwritten.
            var result = -1
            when (layoutType) {
                LayoutType.LINEAR -> result =
                    (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                // The cast to LinearLayoutManager is valid because GridLayoutManager is its
                // subclass.
                LayoutType.GRID -> result =
                    (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                LayoutType.STAGGERED_GRID -> result =
                    findEdgePosition(layoutManager, true)
            }
            return result
        }

        fun getLastVisibleItemPosition(layoutManager: RecyclerView.LayoutManager): Int {
            val layoutType = getLayoutType(layoutManager)
            var result = -1
            when (layoutType) {
                LayoutType.LINEAR -> result =
                    (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                LayoutType.GRID -> result =
                    (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                LayoutType.STAGGERED_GRID -> result =
                    findEdgePosition(layoutManager, false)
            }
            return result
        }

        // Smallest first or largest last visible position over all spans.
        private fun findEdgePosition(
            manager: RecyclerView.LayoutManager,
            isFirst: Boolean
        ): Int {
            val reference: Int
            val last = ((manager) as StaggeredGridLayoutManager).spanCount
            // One slot per span, filled by the staggered manager. For example, three spans
            // reporting 5, 3, 4 sort to 3, 4, 5, giving 3 as the first position.
            val positions = IntArray(last)
            if (isFirst) {
                (manager as StaggeredGridLayoutManager).findFirstVisibleItemPositions(positions)
                positions.sort()
                reference = positions[0]
            } else {
                (manager as StaggeredGridLayoutManager).findLastVisibleItemPositions(positions)
                positions.sort()
                // For last positions such as 7, 9, 8, the largest value, 9, is returned.
                reference = positions[positions.size - 1]
            }

            return reference
        }
    }
}
