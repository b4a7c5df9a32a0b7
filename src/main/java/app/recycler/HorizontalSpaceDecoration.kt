/*
 * Adds horizontal gaps between RecyclerView items, with each method first letting the static
 * RuntimeDirector take over the call when it reports a redirect.
 */
package app.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class HorizontalSpaceDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    companion object {
        // Hotfix hook: when set, redirected calls are dispatched to the patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    fun getSpacing(): Int {
        val director = m__m
        if (director != null && director.isRedirect("4a6b8fe5", 0)) {
            return director.invocationDispatch("4a6b8fe5", 0, this, *EmptyArgs.EMPTY) as Int
        }
        return this.spacing
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val director = m__m
        if (director != null && director.isRedirect("4a6b8fe5", 1)) {
            director.invocationDispatch("4a6b8fe5", 1, this, outRect, view, parent, state)
            return
        }
        super.getItemOffsets(outRect, view, parent, state)
        // Position 0 gets no left gap, so with spacing 8 the first item has left 0 and right 8 and
        // later items have left 8 and right 8, making the gap between two neighbors 16.
        val pos = parent.getChildAdapterPosition(view)
        if (pos != 0) {
            outRect.left = this.spacing
        }

        outRect.right = this.spacing
    }
}
