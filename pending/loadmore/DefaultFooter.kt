/*
 * Provides a footer row inflated once at full width and 30 dp high, then reused; setState shows
 * it, hide removes it, and both do nothing until createView has run.
 */
package loadmore

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.res.R
import app.util.dpToPx
import app.util.setGone
import app.util.setVisible

class DefaultFooter(context: Context) : LoadMoreFooter {
    val context: Context = context
    var view: View? = null
    override fun createView(): View {
        if (view == null) {
            val inflate = LayoutInflater.from(context).inflate(R.layout.sora_defalut_footer_item, null)
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(30))
            inflate.layoutParams = layoutParams
            view = inflate
        }
        return view!!
    }

    override fun setState(type: String) {
        // The type argument is ignored, so every state shows the view.
        view?.setVisible()
    }

    override fun hide() {
        view?.setGone()
    }
}
