package ui.loadmore

import android.content.Context
import android.view.View
import com.landaren.sora.widget.recyclerview.loadmorev2.ISoraLoadMoreAction

/**
 * The footer of a load-more list: makes its view and shows the status it is given.
 */
abstract class FootContainer {

    var status: ISoraLoadMoreAction.Status = ISoraLoadMoreAction.Status.READY
        private set

    private var statusListener: ((ISoraLoadMoreAction.Status) -> Unit)? = null

    abstract fun createView(context: Context): View

    abstract fun onStatusChanged(status: ISoraLoadMoreAction.Status)

    fun updateStatus(status: ISoraLoadMoreAction.Status) {
        this.status = status
        onStatusChanged(status)
    }

    /** A footer that shows whether more pages follow overrides this. */
    open fun setHasMore(hasMore: Boolean) {
    }

    fun setStatusListener(listener: (ISoraLoadMoreAction.Status) -> Unit) {
        statusListener = listener
    }

    fun statusListener(): ((ISoraLoadMoreAction.Status) -> Unit)? = statusListener

    fun currentStatus(): ISoraLoadMoreAction.Status = status
}
