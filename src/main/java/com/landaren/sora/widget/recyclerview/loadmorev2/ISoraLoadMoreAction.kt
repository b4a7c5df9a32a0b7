package com.landaren.sora.widget.recyclerview.loadmorev2

import ui.loadmore.FootContainer

/**
 * What a load-more list offers its owner: the footer status, the load trigger and its switches.
 */
interface ISoraLoadMoreAction {

    enum class Status {
        READY,
        LOADING,
        NO_MORE,
        ERROR
    }

    fun getStatus(): Status

    fun setStatusListener(listener: (Status) -> Unit)

    fun updateStatus(status: Status)

    fun canLoadMore(): Boolean

    fun getFootContainer(): FootContainer?

    fun setLoadMoreListener(listener: () -> Unit)

    fun setLoadEnabled(enabled: Boolean)

    fun setHasMore(hasMore: Boolean)

    fun loadMoreIfNeeded()

    fun setFootContainer(foot: FootContainer)

    fun setPreloadCount(itemCount: Int)
}
