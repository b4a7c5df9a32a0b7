/*
 * Footer view for load-more lists that shows a loading, no-more or error state and switches
 * between them as the load status changes. Tapping the error view reports the current status back
 * to the status listener.
 */
package ui.loadmore

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.setVisibleOrGone
import com.landaren.sora.widget.recyclerview.loadmorev2.ISoraLoadMoreAction
import databinding.LoadMoreFooterBinding

class LoadMoreFooter : FootContainer() {
    /**
     * Null until createView runs, so status changes before then have no visible effect.
     */
    private var binding: LoadMoreFooterBinding? = null

    override fun createView(context: Context): View {
        val binding = LoadMoreFooterBinding.inflate(LayoutInflater.from(context), null, false)
        binding.root.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // If statusListener() returns null, the tap does nothing.
        binding.error.setOnClickListener {
            statusListener()?.invoke(
                currentStatus()
            )
        }
        this.binding = binding
        return binding.root
    }

    override fun onStatusChanged(status: ISoraLoadMoreAction.Status) {
        // All three views are hidden first, so afterwards exactly one is visible, or none for any
        // other status.
        binding?.loadingLayout?.setVisibleOrGone(false)
        binding?.noMoreText?.setVisibleOrGone(false)
        binding?.error?.setVisibleOrGone(false)
        when (status) {
            ISoraLoadMoreAction.Status.READY, ISoraLoadMoreAction.Status.LOADING -> binding?.loadingLayout?.setVisibleOrGone(
                true
            )
            ISoraLoadMoreAction.Status.NO_MORE -> binding?.noMoreText?.setVisibleOrGone(true)
            ISoraLoadMoreAction.Status.ERROR -> binding?.error?.setVisibleOrGone(true)
            else -> {
            }
        }
    }
}
