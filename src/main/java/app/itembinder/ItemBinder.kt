package app.itembinder

/**
 * A list row that is its own view: the adapter creates it for a view type and binds each item to it.
 */
interface ItemBinder<T> {
    fun bind(data: T, position: Int)
}
