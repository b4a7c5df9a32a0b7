/*
 * Lists stored HTTP log records in a vertical list with pull-to-refresh. During construction the
 * page sizes itself, inflates its binding, attaches an adapter built on first use, turns the
 * refresh spinner on and starts an asynchronous WolfStorage query. LogsCallback turns the spinner
 * off and then either replaces the adapter's items with the rows or shows the empty state. Pulling
 * to refresh repeats the query through refreshLogs. Every method first checks its class's m__m
 * director, and when that director reports a redirect its result replaces the local body.
 */
package app.debug.pages

import app.adapter.MultiTypeAdapter
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.wolf.base.entities.WolfHttpLogInfo
import databinding.HttpLogBinding
import res.AppRes
import app.storage2.WolfStorage
import devtools.view.HttpLogItemView
import Shared.EmptyArgs

class HttpLogPage(context: Context) : BasePage(context) {
    private val binding: HttpLogBinding
    /**
     * lazy runs LogsAdapterFactory once, on the first read through logsAdapter, and the instance
     * it builds is kept for the page's lifetime.
     */
    private val adapterLazy = lazy(LogsAdapterFactory(context))
    /**
     * A redirect returns the director's object cast to the adapter type in place of the lazy
     * value.
     */
    private val logsAdapter: MultiTypeAdapter<WolfHttpLogInfo>
        get() {
            val director = m__m
            if (director != null && director.isRedirect("625ec5be", 0)) {
                @Suppress("UNCHECKED_CAST")
                return director.invocationDispatch("625ec5be", 0, this, *EmptyArgs.EMPTY) as MultiTypeAdapter<WolfHttpLogInfo>
            }
            return adapterLazy.value
        }

    /**
     * Returns INVALID_RES_ID because the view tree comes from HttpLogBinding, inflated and added
     * in init.
     */
    override fun getLayoutResId(): Int {
        val director = m__m
        if (director != null && director.isRedirect("625ec5be", 2)) {
            return director.invocationDispatch("625ec5be", 2, this, *EmptyArgs.EMPTY) as Int
        }
        return INVALID_RES_ID
    }

    /**
     * Bound to the swipe gesture and performs the same load as construction.
     */
    private fun refreshLogs() {
        val director = m__m
        if (director != null && director.isRedirect("625ec5be", 3)) {
            director.invocationDispatch("625ec5be", 3, null, this)
            return
        }
        loadLogs()
    }
    
    init {
        // Sizes the page itself to fill its parent before its child content is added.
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        setTitle(resources.getString(AppRes.AppStrings.wolf_net_title))
        binding = HttpLogBinding.inflate(LayoutInflater.from(context), null, false)
        // The child content is pushed down by ACTION_BAR_HEIGHT so it sits below the title.
        binding.root.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply { topMargin = ACTION_BAR_HEIGHT }
        addView(binding.root)

        binding.content.adapter = logsAdapter
        binding.content.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Shows the spinner for the first load; LogsCallback switches it off whether or not any
        // rows come back.
        binding.refresh.isRefreshing = true
        loadLogs()
        // The listener is attached only after the first load has started.
        binding.refresh.setOnRefreshListener { refreshLogs() }
    }

    /**
     * Requests all WolfHttpLogInfo rows in descending order; the result goes to a new LogsCallback
     * holding this page.
     */
    private fun loadLogs() {
        val director = m__m
        if (director != null && director.isRedirect("625ec5be", 1)) {
            director.invocationDispatch("625ec5be", 1, this, *EmptyArgs.EMPTY)
            return
        }
        WolfStorage.queryAsync(WolfHttpLogInfo::class.java, descending = true, loadResult = LogsCallback(this))
    }

    /** Builds the adapter that shows HTTP log entries. */
    private class LogsAdapterFactory(private val context: Context) : () -> MultiTypeAdapter<WolfHttpLogInfo> {
        /**
         * Each built adapter maps WolfHttpLogInfo items to HttpLogItemView rows.
         */
        override fun invoke(): MultiTypeAdapter<WolfHttpLogInfo> {
            val director = m__m
            if (director != null && director.isRedirect("-28c26538", 0)) {
                @Suppress("UNCHECKED_CAST")
                return director.invocationDispatch("-28c26538", 0, this, *EmptyArgs.EMPTY) as MultiTypeAdapter<WolfHttpLogInfo>
            }
            return MultiTypeAdapter<WolfHttpLogInfo>(context).apply {
                register(WolfHttpLogInfo::class.java, HttpLogItemView::class.java)
            }
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /** Receives the stored HTTP log entries and shows them, or the empty state. */
    private class LogsCallback(private val page: HttpLogPage) : (List<WolfHttpLogInfo>) -> Unit {
        /**
         * Spinner off first. With, for example, 4 rows returned, the adapter ends up holding
         * exactly those 4 and is told to redraw everything. With 0 rows only showEmpty runs, and
         * the older items stay in the adapter.
         */
        override fun invoke(dataList: List<WolfHttpLogInfo>) {
            val director = m__m
            if (director != null && director.isRedirect("49a598e3", 0)) {
                director.invocationDispatch("49a598e3", 0, this, dataList)
                return
            }
            page.binding.refresh.isRefreshing = false
            if (dataList.isNotEmpty()){
                page.showContent()
                page.logsAdapter.apply {
                    items.clear()
                    items.addAll(dataList)
                }.notifyDataSetChanged()
            } else {
                page.showEmpty()
            }
        }

        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    companion object {
        // Set by the hotfix runtime to redirect calls to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
