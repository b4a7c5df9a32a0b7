/*
 * Shows items through a LoadMoreAdapter wrapper and turns the helper's end-of-list signals into
 * onLoadMore calls, guarded by the adapter's loading flag. If the layout check fires before an
 * adapter is set, it removes itself without requesting a load.
 */
package loadmore

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import app.log.SoraLog

open class LoadMoreRecyclerView : RecyclerView {
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : super(context, attrs, defStyleAttr)

    private var loadMoreAdapter: LoadMoreAdapter<*>? = null
    private var footer: LoadMoreFooter? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private val scrollHelper = LoadMoreHelper()

    private var loadMoreEnabled = true

    private var layoutCheckEnabled = true

    fun dispatchLoadMoreEvent() {
        SoraLog.debug("dispatchLoadMoreEvent isLoading:" + loadMoreAdapter?.loading)
        // While a load is running, repeat signals are dropped until finishLoading or another state
        // clears the flag.
        if (loadMoreAdapter == null || loadMoreAdapter!!.loading) {
            return
        }
        if (loadMoreEnabled) {
            loadMoreAdapter?.setLoadingState("load_more")
        }
        // Runs after the flag is set, so code inside onLoadMore can already call finishLoading.
        loadMoreListener?.onLoadMore()
    }

    fun finishLoading() {
        loadMoreAdapter?.finishLoading()
    }

    fun setLoadingState(state: String) {
        loadMoreAdapter?.setLoadingState(type = state)
    }

    override fun setAdapter(adapter: Adapter<ViewHolder>?) {
        if (adapter == null) {
            return
        }
        // The first footer is kept for every later adapter, so LoadMoreAdapter's footer and
        // currentFooter are the same object.
        val footer = this.footer ?: DefaultFooter(context)
        this.footer = footer
        val loadMoreAdapter = LoadMoreAdapter(context, adapter, this, footer)
        this.loadMoreAdapter = loadMoreAdapter
        super.setAdapter(loadMoreAdapter)
    }

    fun setOnLastItemVisibleListener(listener: OnLoadMoreListener) {
        this.loadMoreListener = listener
        scrollHelper.attachTo(this)
        if (layoutCheckEnabled)
            scrollHelper.addLayoutListener(this)
    }

}
