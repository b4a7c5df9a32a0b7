/*
 * Loads the home-page news rows from the remote service and keeps them in a thread-safe list. It
 * raises a dirty flag whenever that content is replaced. loadNews returns at once: it does nothing
 * when cloud config shields the home-news function, and otherwise swaps in the response either
 * always or only when it differs. A consumer polls isDirty, then calls consumeRows, which hands
 * back a snapshot and clears the flag.
 */
package app.home.banner

import android.annotation.SuppressLint
import android.content.Context
import app.net.ServiceLocator
import com.landaren.zennorio.commonlib.bean.QueueNewsReqBody
import com.landaren.zennorio.commonlib.bean.QueueNewsRow
import com.landaren.zennorio.commonlib.bean.QueueNewsType
import com.landaren.zennorio.commonlib.config.CloudConfig
import com.landaren.zennorio.commonlib.utils.applySchedulers
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import net.jalvovia.monitor.QueueNewsApi

/**
 * 轮播图数据管理器
 * goal: 单例管理轮播图数据加载、缓存和状态管理
 * role: 负责轮播图数据的加载和缓存，数据变化时标记为待刷新
 */
object BannerManager {
    private var dirty = false
    private val rows = CopyOnWriteArrayList<QueueNewsRow>()

    fun isDirty() = dirty

    fun consumeRows(): List<QueueNewsRow> {
        // Copying lets a later reload change the list without touching what the caller already
        // holds.
        val ret = ArrayList(rows)
        dirty = false
        return ret
    }

    @SuppressLint("CheckResult")
    fun loadNews(context: Context, replaceAll: Boolean = false) {
        if (CloudConfig.isFunctionShieldEnabled(context, "cg.key_function_home_news")) {
            return
        }

        val api = ServiceLocator.getService(QueueNewsApi::class.java)
        val observable = api.getQueueNews(
            QueueNewsReqBody(listOf(QueueNewsType.HOME_PAGE_NEWS.ordinal))
        ).applySchedulers()

        // The error handler is empty, so a failed request leaves both the cached rows and the flag
        // as they were.
        observable.subscribe(
            {
                // A null data or rows field changes nothing. An empty list still counts as a
                // result: it clears the cache when replaceAll is set.
                it.data?.rows?.let { dataList ->
                    if (replaceAll) {
                        rows.clear()
                        rows.addAll(dataList)
                        dirty = true
                    } else {
                        // For example, a cache of [A,B] and a response of [A,C] differ at index 1,
                        // so the list is replaced. A second [A,C] response is ignored.
                        val isChanged = areRowsDifferent(rows, dataList)
                        if (isChanged) {
                            rows.clear()
                            rows.addAll(dataList)
                            dirty = true
                        }
                    }
                }
            },
            { }
        )
    }

    private fun areRowsDifferent(oldRows: List<QueueNewsRow>, newRows: List<QueueNewsRow>): Boolean {
        // The comparison depends on order and uses QueueNewsRow's equals, so the same rows in a
        // new order count as a change.
        if (oldRows.size != newRows.size) return true
        for (i in oldRows.indices) {
            if (oldRows[i] != newRows[i]) return true
        }
        return false
    }
}
