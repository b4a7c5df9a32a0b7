/*
 * Puts vertical gaps between RecyclerView items through a top offset, with each method first
 * handing the call to the static RuntimeDirector when it reports a redirect.
 */
package app.recycler

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import Shared.EmptyArgs

class VerticalSpaceDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    companion object {
        // Hotfix hook: when set, redirected calls are dispatched to the patch
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    fun getSpacing(): Int {
        val director = m__m
        if (director != null && director.isRedirect("-5df640e4", 0)) {
            return director.invocationDispatch("-5df640e4", 0, this, *EmptyArgs.EMPTY) as Int
        }
        return this.spacing
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val director = m__m
        if (director != null && director.isRedirect("-5df640e4", 1)) {
            director.invocationDispatch("-5df640e4", 1, this, outRect, view, parent, state)
            return
        }
        super.getItemOffsets(outRect, view, parent, state)
        // Only the item at adapter position 0 keeps a zero top, so with spacing 12 every later
        // item sits 12 pixels below the previous one and nothing is added after the last.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = this.spacing
        }
    }
}
