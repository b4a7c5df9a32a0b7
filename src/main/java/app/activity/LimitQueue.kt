/*
 * Bounded list, newest first, guarded by its own monitor: offer evicts the oldest when full,
 * takeLatest copies the newest items, and addAll and removeAll work on batches. Exceptions inside
 * each operation are logged and swallowed.
 */
package app.activity

import android.util.Log
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList

class LimitQueue<E>(private val capacity: Int) {
    private val items: LinkedList<E> = LinkedList()

     fun offer(item: E) {
        synchronized(this) {
            try {
                // For example, capacity 3 holding [c, b, a] plus offer d gives [d, c, b].
                if (items.size >= capacity) {
                    items.removeLast()
                }
                items.offerFirst(item)
            } catch (e: Exception) {
                Log.e(TAG, "offer failed", e)
            }
        }
    }

     fun takeLatest(count: Int): List<E> {
        synchronized(this) {
            try {
                return if (items.isEmpty()) {
                    emptyList()
                } else {
                    // Returns a copy, not a view; count 5 on 3 items returns all 3.
                    CopyOnWriteArrayList(items.subList(0, if (items.size <= count) items.size else count))
                }
            } catch (e: Exception) {
                Log.e(TAG, "fillData failed", e)
                return emptyList()
            }
        }
    }

    fun addAll( list: List<E>) {
        synchronized(this) {
            try {
                for (item in list) {
                    // Items already present are skipped and nothing is evicted, so size can exceed
                    // capacity; later list items end nearer the head.
                    if (!items.contains(item)) {
                        items.offerFirst(item)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "addAll failed", e)
            }
        }
    }

    fun size(): Int {
        synchronized(this) { return items.size }
    }

    fun removeAll(list: List<E>) {
        synchronized(this) {
            try {
                items.removeAll(list)
            } catch (e: Exception) {
                Log.e(TAG, "delData failed", e)
            }
        }
    }

    companion object {
        private const val TAG = "LimitQueue"
    }
}
