/*
 * Supplies a list footer that inflates one layout with an end-of-list section and a loading
 * section, then switches which one shows as the load-more status changes. createView must run
 * first because it caches the child views in nullable fields. onStatusChanged reaches those fields
 * through safe calls, so a status that arrives before creation changes nothing. The texts are
 * looked up through LanguageManager keys each time a status is applied.
 */
package cdkey.ui

import app.anim.FadeAnimation
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.language2.LanguageManager
import app.util2.FontApplier
import com.landaren.zennorio.commonlib.utils.setGone
import com.landaren.zennorio.commonlib.utils.setVisible
import com.landaren.sora.widget.recyclerview.loadmorev2.ISoraLoadMoreAction
import res.R
import ui.loadmore.FootContainer

/**
 * 加载更多的FootView
 */
class LoadMoreFooter : FootContainer() {
    private var loadEndLayout: View? = null
    private var loadMoreLayout: View? = null
    private var noMoreText: TextView? = null
    private var loadingIcon: ImageView? = null
    private var loadingText: TextView? = null
    override fun createView(context: Context): View {
        val footer: View =
            View.inflate(context, R.layout.footer_consume_list, null)

        FontApplier.applyFont(footer)

        loadEndLayout = footer.findViewById(R.id.layoutLoadEnd)
        noMoreText = footer.findViewById(R.id.tvFooterNoMore)

        loadMoreLayout = footer.findViewById(R.id.layoutLoadMore)
        loadingIcon = footer.findViewById(R.id.ivFooterLoading)
        loadingText = footer.findViewById(R.id.tvFooterLoading)
        // View.inflate with a null parent gives the root no layout params, so they are set here:
        // the footer spans the list width and wraps its height.
        footer.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return footer
    }

    override fun onStatusChanged(status: ISoraLoadMoreAction.Status) {
        when (status) {
            // READY hides both sections, which leaves an empty footer.
            ISoraLoadMoreAction.Status.READY -> {
                loadEndLayout?.setGone()
                loadMoreLayout?.setGone()
            }

            // NO_MORE shows only the end-of-list section with its localized text.
            ISoraLoadMoreAction.Status.NO_MORE -> {
                loadEndLayout?.setVisible()
                noMoreText?.text = LanguageManager.formatArgs("status_no_thing_more")
                loadMoreLayout?.setGone()
            }

            // A new FadeAnimation is started on the icon every time LOADING is applied, replacing
            // any animation already set on it. Statuses that are not handled below leave the views
            // as they are.
            ISoraLoadMoreAction.Status.LOADING -> {
                loadEndLayout?.setGone()
                loadMoreLayout?.setVisible()
                loadingIcon?.let { icon ->
                    icon.startAnimation(
                        FadeAnimation(
                            icon.context,
                            600
                        )
                    )
                }
                loadingText?.text = LanguageManager.formatArgs("status_loading")
            }

            else -> {}
        }
    }
}
