package app.itembinder

/**
 * What a multi-type adapter answers per item: its view type, and the row for a view type.
 */
interface ItemTypeProvider<T> {
    fun getItemType(data: T): Int

    fun createItemBinder(viewType: Int): ItemBinder<*>?
}
