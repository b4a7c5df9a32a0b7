package lifecycle

/**
 * A view that shows a list loaded page by page, and the load status its presenter reports.
 */
interface PagedListView<T> {
    fun onDataLoaded(data: List<T>, isLoadMore: Boolean, subAction: Any)

    fun onStatusChanged(status: String, subAction: Any)

    fun setItems(items: List<T>, isLoadMore: Boolean, subAction: Any = Unit) = onDataLoaded(items, isLoadMore, subAction)

    fun showStatus(status: String, subAction: Any = Unit) = onStatusChanged(status, subAction)
}
