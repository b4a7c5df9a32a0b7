package app.device2

import java.util.LinkedList

/**
 * Holds at most capacity items, dropping the oldest on overflow; with capacity 3, adding a, b, c,
 * d leaves b, c, d. Capacity must be positive, or add on an empty queue throws from removeFirst.
 */
class BoundedQueue<T>(private val capacity: Int) {
    private val items = LinkedList<T>()

    // add an item to the queue
    fun add(item: T) {
        if (items.size >= capacity) {
            items.removeFirst() // remove the first item from the queue
        }
        items.addLast(item) // add the new item to the end of the queue
    }

    fun addAll(items: List<T>){
        // Each item may evict an earlier one, so at most the last capacity entries remain.
        items.forEach(this::add)
    }

    fun clear() {
        items.clear()
    }

    // get a copy of the items in the queue
    fun snapshot(): List<T> {
        return items.toList()
    }

    fun peek(): T? {
        return items.peekFirst()
    }

    fun poll(): T? {
        return if(items.isEmpty()) null else items.removeFirst()
    }

    fun size(): Int{
        return items.size
    }

}
