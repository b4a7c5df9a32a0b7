/*
 * Shows stored exception records in a vertical list with pull-to-refresh. On construction the page
 * inflates its binding, attaches a lazily built adapter and starts an asynchronous WolfStorage
 * query. LogsCallback receives the rows and either replaces the adapter's items or switches the
 * page to its empty state. A refresh gesture runs the same query again through refreshLogs and
 * loadLogs. Each method first asks its class's m__m director whether to redirect; if it does, the
 * director's result is used and the local body is skipped.
 */
package app.debug.pages

import app.adapter.MultiTypeAdapter
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.wolf.base.entities.WolfExceptionInfo
import databinding.ExceptionLogBinding
import res.AppRes
import app.storage2.WolfStorage
import devtools.view.ExceptionLogItemView
import Shared.EmptyArgs

class ExceptionLogPage(context: Context) : BasePage(context) {
    private val binding: ExceptionLogBinding
    /**
     * LogsAdapterFactory runs on the first read of logsAdapter, which happens in init when the
     * adapter is attached to the list. Later reads return that same instance, so LogsCallback
     * fills the adapter the list is showing.
     */
    private val adapterLazy = lazy(LogsAdapterFactory(context))
    /**
     * When the director redirects this getter, its returned object is cast and used instead of the
     * lazily built adapter.
     */
    private val logsAdapter: MultiTypeAdapter<WolfExceptionInfo>
        get() {
            val director = m__m
            if (director != null && director.isRedirect("778c2431", 1)) {
                @Suppress("UNCHECKED_CAST")
                return director.invocationDispatch("778c2431", 1, this, *EmptyArgs.EMPTY) as MultiTypeAdapter<WolfExceptionInfo>
            }
            return adapterLazy.value
        }

    /**
     * Runs on the swipe-to-refresh gesture and queries the same way as the first load.
     */
    private fun refreshLogs() {
        val director = m__m
        if (director != null && director.isRedirect("778c2431", 3)) {
            director.invocationDispatch("778c2431", 3, null, this)
            return
        }
        loadLogs()
    }
    /**
     * Returns INVALID_RES_ID; the page's content is inflated through the binding and added in init
     * instead.
     */
    override fun getLayoutResId(): Int {
        val director = m__m
        if (director != null && director.isRedirect("778c2431", 0)) {
            return director.invocationDispatch("778c2431", 0, this, *EmptyArgs.EMPTY) as Int
        }
        return INVALID_RES_ID
    }
    /**
     * Order matters here: binding is assigned before the adapter is attached and before loadLogs,
     * because LogsCallback reads page.binding when the result arrives. Unlike HttpLogPage, the
     * spinner is not switched on before this first load.
     */
    init {
        setTitle(resources.getString(AppRes.AppStrings.wolf_exception_title2))
        binding = ExceptionLogBinding.inflate(LayoutInflater.from(context), null, false)
        // Offsets the content down by ACTION_BAR_HEIGHT so it starts under the title set above.
        binding.root.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).apply { topMargin = ACTION_BAR_HEIGHT }
        addView(binding.root)
        binding.content.adapter = logsAdapter
        binding.content.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        loadLogs()
        binding.refresh.setOnRefreshListener { refreshLogs() }

    }

    /**
     * Queries every WolfExceptionInfo row in descending order without blocking the caller, and
     * hands the result to a new LogsCallback bound to this page.
     */
    fun loadLogs() {
        val director = m__m
        if (director != null && director.isRedirect("778c2431", 2)) {
            director.invocationDispatch("778c2431", 2, this, *EmptyArgs.EMPTY)
            return
        }
        WolfStorage.queryAsync(WolfExceptionInfo::class.java, descending = true, loadResult = LogsCallback(this))
    }

    /** Builds the adapter that shows exception entries. */
    private class LogsAdapterFactory(private val context: Context) : () -> MultiTypeAdapter<WolfExceptionInfo> {
        override fun invoke(): MultiTypeAdapter<WolfExceptionInfo> {
            val director = m__m
            if (director != null && director.isRedirect("-37c0cc05", 0)) {
                @Suppress("UNCHECKED_CAST")
                return director.invocationDispatch("-37c0cc05", 0, this, *EmptyArgs.EMPTY) as MultiTypeAdapter<WolfExceptionInfo>
            }
            return MultiTypeAdapter<WolfExceptionInfo>(context).apply {
                register(WolfExceptionInfo::class.java, ExceptionLogItemView::class.java)
            }
        }

        /**
         * This director is separate from the page's own, so the factory can be redirected on its
         * own.
         */
        companion object {
            @JvmField
            var m__m: RuntimeDirector? = null
        }
    }

    /** Receives the stored exception entries and shows them, or the empty state. */
    private class LogsCallback(private val page: ExceptionLogPage) : (List<WolfExceptionInfo>) -> Unit {
        /**
         * Always stops the refresh spinner first. A non-empty list replaces the adapter's items as
         * a whole, so a refresh that returns 3 rows after an earlier 5 leaves exactly 3. An empty
         * list only calls showEmpty and leaves the earlier items in the adapter.
         */
        override fun invoke(dataList: List<WolfExceptionInfo>) {
            val director = m__m
            if (director != null && director.isRedirect("3368ed3f", 0)) {
                director.invocationDispatch("3368ed3f", 0, this, dataList)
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
